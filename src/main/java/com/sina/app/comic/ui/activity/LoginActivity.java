/*
 * Runs the sign-in screen with two routes to an account: phone number and password, or a Weibo
 * authorization exchanged with the server. Both routes end in the same success steps: save the
 * returned user, start syncs, bind the push alias, post a LOGIN event with the comment position
 * and leave through navigateAfterLogin. The Weibo route keeps the token and Weibo profile in
 * fields. When the server answers with code -1, a handler message opens the nickname dialog, whose
 * OK button reuses those fields to retry the request with a typed name. Each request's onStart
 * shows the loading dialog, and completion, error or success dismisses it.
 */
package com.sina.app.comic.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.igexin.sdk.PushManager;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.control.WeiboAuthHelper;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.dialog.EditDialog;
import com.sina.app.comic.net.bean.WeiboUserBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.PrefsHelper;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen with a type extra that navigateAfterLogin reads; passing "FINISH" makes a
     * successful login just close this screen instead of opening MainActivity.
     */
    public static void startWithType(Context context, String type) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as startWithType, plus a comment position that is posted back unchanged with the LOGIN
     * bus event after success.
     */
    public static void startWithTypeAndPos(Context context, String type, int pos) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("comment_pos", pos);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.editName) EditText mEditName;

    @BindView(R.id.editPassWord) EditText mEditPassWord;

    @BindView(R.id.textForgetPwd) TextView mTextForgetPwd;

    @BindView(R.id.btnLogin) Button mBtnLogin;

    @BindView(R.id.imgSina) ImageView mImgSina;

    @BindView(R.id.textRegister) TextView mTextRegister;

    /**
     * Set only by a successful Weibo authorization and read again by the nickname dialog's retry,
     * so that retry relies on onSuccess having run first.
     */
    private Oauth2AccessToken accessToken;
    private WeiboUserBean weiboUser;
    private Context context;
    private Dialog loadingDialog;
    private EditDialog nicknameDialog;

    /**
     * Overwritten in initData by the type extra, which is null when the launcher supplied none.
     */
    private String loginType = "MAIN";
    private int commentPos;
    /**
     * Created with the no-argument constructor, so messages are handled on the thread that
     * constructed the activity; what 100 is sent by the Weibo request's onError when the server
     * needs a nickname.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    nicknameDialog.show();
                    // The OK listener is set again each time message 100 arrives, after show(),
                    // and reads the accessToken and weiboUser stored by the earlier authorization.
                    nicknameDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TCAgent.onEvent(LoginActivity.this, AppContext.getString(R.string.event_login_nickname));
                            // Weibo gender codes map as "f" to 1, "m" to 2, and anything else, "n"
                            // included, stays 0; the number is sent to the server as a string, for
                            // example "2".
                            int genderType = 0;
                            String g = weiboUser.gender;
                            if (g.equals("f")) {
                                genderType = 1;
                            } else if (g.equals("m")) {
                                genderType = 2;
                            } else if (g.equals("n")) {

                            }
                            // A nickname must be non-empty and at most 15 characters; on failure
                            // the dialog stays open for another try, otherwise it closes before
                            // the retry request.
                            String nickname = nicknameDialog.getText();
                            if (StringUtils.isEmpty(nickname)) {
                                ToastUtils.show(LoginActivity.this, context.getResources().getString(R.string.toast_register_empty_nickname));
                                return;
                            }
                            if (nickname.length() > 15) {
                                ToastUtils.show(LoginActivity.this, context.getResources().getString(R.string.name_too_long));
                                return;
                            }
                            nicknameDialog.dismiss();

                            loginWithWeibo(accessToken.getUid(), accessToken.getToken(), weiboUser.avatar_large,
                                    nickname, "" + genderType);
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        context = this;
        Intent intent = getIntent();
        loginType = intent.getStringExtra("type");
        // commentPos defaults to 0 when the extra is absent.
        commentPos = intent.getIntExtra("comment_pos", 0);
        initWeiboShare();
        initViews();
    }

    private void initViews() {
        mToolbar.setBackgroundResource(R.mipmap.ic_search_head_bg);
        setupToolbar(mToolbar, "登录");
        // Both dialogs are built once here and reused by every login attempt, so initData must run
        // before any click handler or request callback touches them.
        loadingDialog = CommonDialogs.showMessage(this, "登录中");
        nicknameDialog = new EditDialog(this, context.getString(R.string.multi_nickname), context.getString(R.string.edit_input_tip), "确定");
        LinkTextHelper linkTextHelper = new LinkTextHelper(this);
        // Only the characters between offsets 5 and 7 of the register text act as the link;
        // tapping it opens registration and closes this screen.
        linkTextHelper.setClickSpan(mTextRegister, 5, 7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(LoginActivity.this, RegisterActivity.class);
                finish();
            }
        });
    }

    @OnClick({R.id.textForgetPwd, R.id.btnLogin, R.id.imgSina})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textForgetPwd:
                ActivityUtils.startActivity(this, ForgetPasswordActivity.class);
                break;

            case R.id.btnLogin:
                // Inputs are trimmed before checks, so surrounding spaces never count; the phone
                // must pass isPhoneNumber and the password must be 6 to 16 characters, for example
                // a 5-character password shows the wrong-password toast and no request is sent.
                String phone_number = mEditName.getText().toString().trim();
                String password = mEditPassWord.getText().toString().trim();
                if (StringUtils.isEmpty(phone_number) || !StringUtils.isPhoneNumber(phone_number)) {
                    ToastUtils.show(this, context.getResources().getString(R.string.toast_register_wrong_phone_number));
                    return;
                }
                if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
                    ToastUtils.show(this, context.getResources().getString(R.string.toast_register_wrong_password));
                    return;
                }
                // Connectivity is checked only after both fields validate, so input errors are
                // reported even when offline.
                if (NetworkUtils.isNetworkConnected(this)) {//网络可用
                    loginWithPassword(phone_number, password);
                } else {//网络不可用
                    ToastUtils.show(this, context.getResources().getString(R.string.error_net_unavailable));
                }
                break;

            case R.id.imgSina:
                if (NetworkUtils.isNetworkConnected(this)) {
                    TCAgent.onEvent(this, AppContext.getString(R.string.event_login_weibo));
                    // The callback drives the loading dialog: onStart shows it, cancel and error
                    // dismiss it, and success leaves it up while the server exchange in
                    // loginWithWeibo continues.
                    WeiboAuthHelper.authorize(this, true, new WeiboAuthHelper.AuthCallback() {
                        @Override
                        public void onCancel() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(int index, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.show(LoginActivity.this, context.getResources().getString(R.string.toast_login_failed));
                        }

                        @Override
                        public void onSuccess(Oauth2AccessToken token, WeiboUserBean user) {
                            // Stored before the request so a nickname retry can reuse the same
                            // token and profile.
                            accessToken = token;
                            weiboUser = user;
                            handleWeiboLogin(token, user);
                        }

                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }
                    });
                } else {//网络不可用
                    ToastUtils.show(this, context.getResources().getString(R.string.error_net_unavailable));
                }
                break;
        }
    }

    /**
     * The first attempt uses the Weibo screen name as the nickname, with the same gender mapping
     * as the dialog retry; connectivity is checked again here before sending.
     */
    private void handleWeiboLogin(Oauth2AccessToken accessToken, WeiboUserBean user) {
        int genderType = 0;
        String g = user.gender;
        if (g.equals("f")) {
            genderType = 1;
        } else if (g.equals("m")) {
            genderType = 2;
        } else if (g.equals("n")) {

        }
        if (NetworkUtils.isNetworkConnected(this)) {
            loginWithWeibo(accessToken.getUid(), accessToken.getToken(), user.avatar_large,
                    user.screen_name, "" + genderType);
        } else {//网络不可用
            ToastUtils.show(this, context.getResources().getString(R.string.error_net_unavailable));
        }
    }

    /**
     * Type "FINISH" only closes this screen, returning to whatever launched it; a null type or any
     * other value, the "MAIN" default included, opens MainActivity and then closes this screen.
     */
    private void navigateAfterLogin() {
        if (loginType == null) {
            ActivityUtils.startActivity(this, MainActivity.class);
            finish();
        } else if (loginType.equals("FINISH")) {
            finish();
        } else {
            ActivityUtils.startActivity(this, MainActivity.class);
            finish();
        }
    }


    private void loginWithPassword(String phone, String password) {
        // The server receives Md5Utils.md5 of the password rather than the typed text.
        addSubscription(Http.getService()
                .requestLogin(phone, Md5Utils.md5(password))
                .compose(new NetTransformer<UserInfo>())
                .subscribe(new NetSubscriber<UserInfo>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Every error but UNAUTHORIZED is shown as a toast; the failure analytics
                        // event is sent afterwards, with an empty label when the message is null.
                        if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                            ToastUtils.show(LoginActivity.this, e.message);
                        }
                        LoginActivity.this.loadingDialog.dismiss();
                        TCAgent.onEvent(LoginActivity.this, AppContext.getString(R.string.event_login_fail), e.message == null ? "" : e.message);
                    }

                    @Override
                    public void onNext(UserInfo user) {
                        loadingDialog.dismiss();
                        // The user is saved before the syncs, cache clearing, dot refresh and push
                        // alias binding that follow; then the LOGIN event carries commentPos to
                        // bus subscribers before navigation.
                        user.save();
                        ToastUtils.show(LoginActivity.this, context.getResources().getString(R.string.toast_login_success));
                        VdmApplication.instance.syncHistory();
                        VdmApplication.instance.syncFavorites();
                        VdmApplication.instance.stringCache.clear();
                        DotManager.refreshDots(LoginActivity.this);
                        PushManager.getInstance().bindAlias(VdmApplication.instance, user.user_flag);
                        RxBus.get().post("LOGIN", commentPos);
                        TCAgent.onEvent(LoginActivity.this, AppContext.getString(R.string.event_login_success));
                        navigateAfterLogin();
                    }
                }));
    }

    private void loginWithWeibo(String weiboId, String weiboToken, String avatar, String nickname, String gender) {
        addSubscription(Http.getService()
                .requestWeiboCallBack(weiboId, weiboToken, avatar, nickname, gender)
                .compose(new NetTransformer<UserInfo>())
                .subscribe(new NetSubscriber<UserInfo>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Both dialogs close on completion, whether the request came from the
                        // first Weibo attempt or from a nickname retry.
                        nicknameDialog.dismiss();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        LoginActivity.this.loadingDialog.dismiss();
                        if (nicknameDialog.isShowing()) {
                            nicknameDialog.dismiss();
                        }
                        // Code -1 shows the nickname dialog through the handler and still logs the
                        // failure event; UNAUTHORIZED only shows a toast and returns without
                        // logging; any other code logs the event with no toast.
                        if (e.code == -1) {
                            // the server needs a nickname before the account can be created
                            handler.sendEmptyMessage(100);
                        } else if (e.code == ErrorType.UNAUTHORIZED) {
                            ToastUtils.show(LoginActivity.this, e.message);
                            return;
                        }
                        TCAgent.onEvent(LoginActivity.this, AppContext.getString(R.string.event_login_fail), e.message == null ? "" : e.message);
                    }

                    @Override
                    public void onNext(UserInfo user) {
                        loadingDialog.dismiss();
                        // The IS_WEIBO_LOGIN preference is set only on this path; password login
                        // leaves it untouched, and unlike that path the LOGIN event is posted
                        // before the syncs start.
                        PrefsHelper.getInstance().putBoolean("IS_WEIBO_LOGIN", true);
                        user.save();
                        RxBus.get().post("LOGIN", commentPos);
                        ToastUtils.show(LoginActivity.this, context.getResources().getString(R.string.toast_login_success));
                        VdmApplication.instance.syncHistory();
                        VdmApplication.instance.syncFavorites();
                        VdmApplication.instance.stringCache.clear();
                        DotManager.refreshDots(LoginActivity.this);
                        PushManager.getInstance().bindAlias(VdmApplication.instance, user.user_flag);
                        TCAgent.onEvent(LoginActivity.this, AppContext.getString(R.string.event_login_success));
                        navigateAfterLogin();
                    }
                }));

    }


}
