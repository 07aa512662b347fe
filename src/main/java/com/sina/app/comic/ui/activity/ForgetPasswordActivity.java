/*
 * Lets a user reset a forgotten password using a phone number, a verification code requested for
 * that number, and a new password. initData calls setupViews, which builds the toolbar, the
 * loading dialog, a 60-second countdown on the get-code text and a link span to registration. The
 * binding class sends taps on the get-code text and the confirm button to onClick. onClick checks
 * the input locally and then starts requestVerityCode or submitPasswordChange, each registered
 * through addSubscription. The callbacks of those requests reset the shared countdown and dismiss
 * the shared dialog.
 */
package com.sina.app.comic.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.VerityNumBean;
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
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.utils.VerifyCodeTimer;
import com.sina.app.comic.dialog.CommonDialogs;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.editPhoneNum)
    EditText mEditPhoneNum;
    @BindView(R.id.llPhoneNum)
    LinearLayout mLlPhoneNum;
    @BindView(R.id.editVerityNum)
    EditText mEditVerityNum;
    @BindView(R.id.textGet)
    TextView mTextGet;
    @BindView(R.id.llVerity)
    LinearLayout mLlVerity;
    @BindView(R.id.editPassWord)
    EditText mEditPassWord;
    @BindView(R.id.llPwd)
    LinearLayout mLlPwd;
    @BindView(R.id.textRegister)
    TextView mTextRegister;
    @BindView(R.id.btnOk)
    Button mBtnOk;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created once in setupViews on mTextGet. It is started just before a code request, and
     * onError cancels it and calls onFinish so a new code can be requested at once.
     */
    private VerifyCodeTimer countDownTimer;


    /**
     * Created once in setupViews. It is shown in onStart of the password-change request and
     * dismissed on success, completion and error alike.
     */
    private Dialog loadingDialog;

    /**
     * Sets context before anything else because onClick and the request callbacks call
     * context.getString. The span over the range 5 to 7 of mTextRegister's text opens
     * RegisterActivity.
     */
    private void setupViews() {
        context = this;
        mToolbar.setBackgroundResource(R.mipmap.ic_search_head_bg);
        setupToolbar(mToolbar, "找回密码");
        loadingDialog = CommonDialogs.showMessage(this, "修改中...");
        // The countdown runs 60000 ms in total with a tick every 1000 ms, which gives 60 ticks.
        countDownTimer = new VerifyCodeTimer(mTextGet, 60000, 1000);
        LinkTextHelper linkTextHelper = new LinkTextHelper(this);
        linkTextHelper.setClickSpan(mTextRegister, 5, 7, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ForgetPasswordActivity.this, RegisterActivity.class);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();

    }

    @Override
    protected void initData() {
        setupViews();

    }

    /**
     * Each branch checks its inputs in a fixed order and stops at the first failure with a toast;
     * break leaves the switch without sending any request.
     */
    @OnClick({R.id.textGet, R.id.btnOk})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textGet: // 验证码
                String phoneNum = mEditPhoneNum.getText().toString().trim();
                // An empty or badly formed number is rejected before the network check, so an
                // offline user with a wrong number sees the number error.
                if (StringUtils.isEmpty(phoneNum) || !StringUtils.isPhoneNumber(phoneNum)) {
                    ToastUtils.show(ForgetPasswordActivity.this, context.getString(R
                            .string.toast_register_wrong_phone_number));
                    break;
                }
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.show(this, context.getString(R.string.error_net_unavailable));
                    break;
                }
                // The countdown starts before the request is sent; if the request fails, onError
                // in requestVerityCode undoes it.
                countDownTimer.start();
                requestVerityCode(phoneNum);
                break;
            case R.id.btnOk: // 确认

                String phone = mEditPhoneNum.getText().toString().trim();
                String passWord = mEditPassWord.getText().toString().trim();

                // Despite its name, pwd holds the verification code typed into mEditVerityNum,
                // while passWord is the new password.
                String pwd = mEditVerityNum.getText().toString().trim();
                // The new password is checked first and must be 6 to 16 characters after trimming,
                // both ends included. For example, 5 characters is rejected and 16 is accepted.
                if (StringUtils.isEmpty(passWord) || passWord.length() < 6 || passWord.length() >
                        16) {
                    ToastUtils.show(ForgetPasswordActivity.this, context.getString(R.string
                            .toast_register_wrong_password));
                    break;
                }

                if (StringUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)) {
                    ToastUtils.show(ForgetPasswordActivity.this, context.getString(R.string
                            .toast_register_wrong_phone_number));
                    break;
                }
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.show(ForgetPasswordActivity.this, context.getString(R.string
                            .toast_register_wrong_verity_number));
                    break;
                }
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.show(this, context.getString(R.string.error_net_unavailable));
                    break;
                }
                // The arguments are passed as code, phone, password, which matches
                // submitPasswordChange's verityNumber, phoneNumber, password.
                submitPasswordChange(pwd, phone, passWord);
                break;
        }
    }


    // 发验证码
    private void requestVerityCode(String phoneNum) {
        // The literal "edit_pswd" is sent with the phone number as the purpose of the code.
        // Success only shows a toast. On failure the countdown is cancelled and finished so the
        // get-code text becomes usable again. No toast is shown for UNAUTHORIZED, and a null
        // exception falls back to the generic HTTP failure text.
        addSubscription(Http.getService().requestVerityNumber(phoneNum, "edit_pswd")
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<VerityNumBean>(this) {
                    @Override
                    public void onNext(VerityNumBean data) {
                        ToastUtils.show(ForgetPasswordActivity.this,
                                context.getString(R.string.toast_verity_send_success));
                    }

                    @Override
                    protected void onError(ApiException e) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                            ToastUtils.show(ForgetPasswordActivity.this,
                                    e != null ? e.message : getString(R.string.error_http_fail));
                        }
                    }
                }));
    }


    // 修改密码
    private void submitPasswordChange(String verityNumber, String phoneNumber, String password) {
        // The new password is hashed with Md5Utils.md5 before it is put into the request, so the
        // typed text is not an argument of requestChangePwd.
        addSubscription(Http.getService().requestChangePwd(verityNumber, phoneNumber, Md5Utils.md5(password))
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    public void onNext(ObjectBean o) {
                        // On success the dialog is dismissed, a success event goes to TCAgent, a
                        // toast is shown and the screen closes.
                        loadingDialog.dismiss();
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R
                                .string.event_password_modify_success));
                        ToastUtils.show(ForgetPasswordActivity.this, context.getString(R
                                .string.toast_forget_edit_success));
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // The failure event and toast are skipped for UNAUTHORIZED. In every other
                        // case the same message, either the server's or the generic one for a null
                        // exception, goes to both.
                        if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                            String message = e != null ? e.message : getString(R.string.error_http_fail);
                            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R
                                    .string.event_password_modify_fail), message);
                            ToastUtils.show(ForgetPasswordActivity.this, message);
                        }
                        // This dismissal sits outside the UNAUTHORIZED check, so the dialog closes
                        // on every error.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }
                }));
    }
}
