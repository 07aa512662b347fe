/*
 * Runs the account screen. When a user is logged in it shows and edits their profile (avatar,
 * nickname, gender); when not, it shows the login and register entry. It also offers feedback,
 * store rating, sharing, an update check, about and logout. Every profile edit goes through
 * requestEditUser. On success that method saves the response into the local UserInfo record and
 * posts a "LOGIN" event on RxBus, which this activity receives in loginState and answers by
 * redrawing through showLoginState. Avatar images come from the gallery (request code 200) or the
 * camera (300). picFilePath is the state they share with uploadAvatar and with the save/restore
 * pair onSaveInstanceState and onCreate.
 */
package com.sina.app.comic.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;
import com.permission.request.PermissionRequester;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.guide.LoginSession;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.EditUserBean;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.AccountGenderAdapter;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ClickThrottle;
import com.sina.app.comic.utils.FileUtils;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.utils.DeviceUtils;
import com.sina.app.comic.utils.PrefsHelper;
import com.sina.app.comic.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.io.File;
import java.util.Arrays;

import rx.functions.Action1;

public class AccountActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.llLoginMsg)
    LinearLayout mLlLoginMsg;
    @BindView(R.id.imgUpDate)
    ImageView mUpdateImg;
    @BindView(R.id.viewDivider)
    View mViewDivider;

    @BindView(R.id.imgAvatar)
    ImageView mImgAvatar;
    @BindView(R.id.textAvatarTip)
    TextView mTextAvatarTip;
    @BindView(R.id.textNickName)
    TextView mTextNickName;
    @BindView(R.id.editNickName)
    EditText mEditNickName;
    @BindView(R.id.textSex)
    TextView mTextSex;
    @BindView(R.id.imgGender)
    ImageView mImgGender;
    @BindView(R.id.rlAvatar)
    RelativeLayout mRlAvatar;
    @BindView(R.id.llNickName)
    LinearLayout mLlNickName;
    @BindView(R.id.textChangeNickName)
    TextView mTextChangeNickName;
    @BindView(R.id.llChangeNickName)
    LinearLayout mLlChangeNickName;
    @BindView(R.id.rlSex)
    RelativeLayout mRlSex;
    @BindView(R.id.textChangeGender)
    TextView mTextChangeGender;
    @BindView(R.id.llGender)
    LinearLayout mLlGender;
    @BindView(R.id.genderRecyclerView)
    RecyclerView mGenderRecyclerView;
    @BindView(R.id.llFadeBack)
    LinearLayout mLlFadeBack;
    @BindView(R.id.textFadeBack)
    TextView mTextFadeBack;
    @BindView(R.id.llEvaluation)
    LinearLayout mLlEvaluation;
    @BindView(R.id.textEvaluation)
    TextView mTextEvaluation;
    @BindView(R.id.llRecommend)
    LinearLayout mLlRecommend;
    @BindView(R.id.textRecommend)
    TextView mTextRecommend;
    @BindView(R.id.llUpDate)
    LinearLayout mLlUpDate;
    @BindView(R.id.textUpDate)
    TextView mTextUpDate;
    @BindView(R.id.llAbout)
    LinearLayout mLlAbout;
    @BindView(R.id.textAbout)
    TextView mTextAbout;
    @BindView(R.id.textLogOut)
    TextView mTextLogOut;
    @BindView(R.id.llLogin)
    LinearLayout mLlLogin;
    @BindView(R.id.textRegister)
    TextView mTextRegister;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;


    /**
     * avatarDialog, logoutProgressDialog and uploadDialog are built once in initViews.
     * checkUpdateDialog is built lazily on the first update check, and logoutConfirmDialog is
     * rebuilt on every logout tap. The network callbacks dereference these fields, so they must
     * exist before a request starts.
     */
    private Dialog avatarDialog;
    private Dialog checkUpdateDialog;
    private Dialog logoutConfirmDialog;
    private Dialog logoutProgressDialog;
    private Dialog uploadDialog;

    /**
     * Built in initViews; its request(...) emits a Boolean grant result that the avatar sheet
     * handlers cast and act on.
     */
    private PermissionRequester rxPermissions;
    private String permissionDeniedMsg;

    /**
     * Prefixed to the masked nickname in mTextNickName; it is display text only and never sent to
     * the server.
     */
    private String nickNamePrefix = "昵称： ";
    /**
     * Cached from UserInfo in showLoggedInView. nickName is the unmasked value sent with every
     * edit request.
     */
    private String avatarUrl;
    private String nickName;
    /**
     * A 1-based gender code that matches adapter position + 1. A value of 0 is treated as unset by
     * the rlSex branch.
     */
    private int gender;
    private AccountGenderAdapter genderAdapter;
    /**
     * Ten drawables, two per gender option: a plain icon followed by its filled variant. The whole
     * flat array is handed to the gender adapter.
     */
    private int[] genderIcons = {
            R.mipmap.ic_gender_man,
            R.mipmap.ic_gender_man_full,
            R.mipmap.ic_gender_girl,
            R.mipmap.ic_gender_girl_full,
            R.mipmap.ic_gender_transsexuals,
            R.mipmap.ic_gender_transsexuals_full,
            R.mipmap.ic_gender_futa,
            R.mipmap.ic_gender_futa_full,
            R.mipmap.ic_gender_philosopher,
            R.mipmap.ic_gender_philosopher_full
    };

    /**
     * Absolute path of the image to upload. openCamera sets it before launching the camera,
     * getPathFromUri sets it after a gallery pick, and onCreate restores it after the activity is
     * recreated.
     */
    private String picFilePath;
    /**
     * URI handed to the camera as EXTRA_OUTPUT; its form depends on the API level, as chosen in
     * openCamera.
     */
    private Uri picUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initData() {
        setupScreen();
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * A saved state means the activity was recreated, typically while the camera app was in front.
     * The path stored by onSaveInstanceState is restored here, so that a camera result delivered
     * to onActivityResult afterwards can still be uploaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            picFilePath = savedInstanceState.getString("picFilePath");
            LogUtils.log(pageName, "picFilePath：" + picFilePath);
        } else {
            LogUtils.log(pageName, "拍照失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep delivering "LOGIN" events to a destroyed activity and
        // its views.
        RxBus.get().unregister(this);
    }

    @OnClick({R.id.imgAvatar, R.id.llNickName, R.id.rlSex, R.id.llFadeBack, R.id.llEvaluation,
            R.id.llRecommend, R.id.llUpDate, R.id.llAbout, R.id.textLogOut, R.id.btnLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAvatar:
                TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_avator));
                avatarDialog.show();
                break;

            case R.id.btnLogin:
                TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_login));
                LoginActivity.startWithType(this, "FINISH");
                break;
            case R.id.llNickName:
                TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_nickname));
                // The check uses the untrimmed text, and it runs before the toggle. With 16
                // characters typed, tapping shows a toast and leaves the editor open, and no
                // request is sent until the name is shortened.
                if (mEditNickName.getText().toString().length()>15){
                    ToastUtils.show(AccountActivity.this, getString(R.string.name_too_long));
                }else {
                    // The label's selected state doubles as the open/closed flag for the nickname
                    // editor. Closing the editor is what triggers updateNickName.
                    mTextChangeNickName.setSelected(!mTextChangeNickName.isSelected());
                    if (mTextChangeNickName.isSelected()) {
                        mTextChangeNickName.setText("完成");
                        mTextChangeNickName.setTextColor(getResources().getColor(R.color.personal_common));
                        showViews(mLlChangeNickName);

                    } else {
                        mTextChangeNickName.setText("修改");
                        mTextChangeNickName.setTextColor(getResources().getColor(R.color.font_a0));
                        hideViews(mLlChangeNickName);
                        updateNickName();
                    }
                }

                break;
            case R.id.rlSex:
                TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_sexy));
                // Same toggle pattern as the nickname row: opening shows the grid, and closing
                // hides it and may send the choice.
                mTextChangeGender.setSelected(!mTextChangeGender.isSelected());
                if (mTextChangeGender.isSelected()) {
                    mTextChangeGender.setText("完成");
                    mTextChangeGender.setTextColor(getResources().getColor(R.color.personal_common));
                    showViews(mLlGender);
                } else {
                    mTextChangeGender.setText("修改");
                    mTextChangeGender.setTextColor(getResources().getColor(R.color.font_a0));
                    hideViews(mLlGender);
                    // A request is sent only if the choice changed. Adapter positions are 0-based
                    // and gender is 1-based, so a stored gender of 3 matches position 2. Picking
                    // position 4 gives 5, which differs from 3, so updateGender runs. A stored
                    // gender of 0 never sends.
                    if(genderAdapter!=null&&gender!=0&&genderAdapter.getSelectedPosition()+1!=gender){
                        updateGender();
                    }

                }
                break;

            case R.id.llFadeBack:
                ActivityUtils.startActivity(AccountActivity.this, FeedbackActivity.class);
                break;


            case R.id.llEvaluation:
                openMarket();
                break;

            case R.id.llRecommend:
                TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_recommend));
                shareApp();
                break;
            case R.id.llUpDate:
                // Rapid repeat taps are dropped so that overlapping update checks are not started.
                if (!ClickThrottle.isFastClick()) {
                    // A cached config that already reports an update opens the confirm dialog at
                    // once, without fetching again.
                    if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
                        showConfirmDialog(AppUpdater.getInstance().config.uploadMessage, AppUpdater.getInstance().config.isForce);
                    } else {
                        if (checkUpdateDialog == null) {
                            checkUpdateDialog = CommonDialogs.showMessage(this, "检测中");
                        }
                        checkUpdateDialog.show();
                        // Both callbacks dismiss the progress dialog first. Only a fresh config
                        // that says an update is needed leads to the confirm dialog; otherwise a
                        // "no update" toast is shown.
                        AppUpdater.getInstance().fetchConfig(this, new AppUpdater.UpdateCallback() {
                            @Override
                            public void onSuccess() {
                                checkUpdateDialog.dismiss();
                                if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
                                    showConfirmDialog(AppUpdater.getInstance().config.uploadMessage, AppUpdater.getInstance().config.isForce);
                                } else {
                                    ToastUtils.show(AccountActivity.this, R.string.upload_no_update);
                                }
                            }

                            @Override
                            public void onError() {
                                checkUpdateDialog.dismiss();
                                ToastUtils.show(AccountActivity.this, R.string.error_http_connection);
                            }
                        });
                    }
                }
                break;
            case R.id.llAbout:
                ActivityUtils.startActivity(AccountActivity.this, AboutActivity.class);
                break;
            case R.id.textLogOut:
                // The positive button is wired to logout(View) through a method reference, so
                // confirming runs the whole local-clear-then-request sequence.
                logoutConfirmDialog = CommonDialogs.showNotification(this,
                        getResources().getString(R.string.logout_title), getResources().getString(R.string.logout_message),
                        getResources().getString(R.string.ok), getResources().getString(R.string.cancel), false,
                        this::logout);
                break;
            default:
                break;
        }
    }
    /**
     * Target of the clickable span set on mTextRegister in initViews; it records an analytics
     * event and opens registration.
     */
    void onRegisterClick(View v) {
        //注册
        TCAgent.onEvent(VdmApplication.instance,AppContext.getString(R.string.event_account_register));
        ActivityUtils.startActivity(AccountActivity.this, RegisterActivity.class);
    }

    /**
     * initViews must run first: it creates genderAdapter, which showLoginState reads through
     * showLoggedInView, and it registers with RxBus.
     */
    private void setupScreen() {
        initViews();
        showLoginState();
    }

    /**
     * Called at setup and again for each "LOGIN" bus event, so edits and logout redraw the screen
     * through this single branch.
     */
    private void showLoginState() {
        if (UserInfo.isLogin()) {
            showLoggedInView();
        } else {
            showLoggedOutView();
        }
    }


    private void initViews() {

        // Registered before any request can post "LOGIN", so the redraw after a successful edit
        // reaches this activity.
        RxBus.get().register(this);
        mToolbar.setBackgroundResource(R.mipmap.ic_home_head_bg);
        setupToolbar(mToolbar, "我的账号");
        rxPermissions = new PermissionRequester(this);
        permissionDeniedMsg = getResources().getString(R.string.native_file_permission_disable);
        logoutProgressDialog = CommonDialogs.showMessage(this, "正在退出登录");
        uploadDialog = CommonDialogs.showMessage(this, "正在上传");
        // A three-item action sheet whose positions 0, 1 and 2 map to camera, album and cancel.
        // The camera and album handlers dismiss the sheet whether the permission is granted or
        // denied.
        avatarDialog = CommonDialogs.showActionSheet(this, "选择头像", "",
                new String[]{"拍照", "相册", "取消"}, new TouchBgRvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (position) {
                            case 0:
                                // When camera permission is granted, openCamera starts the capture
                                // with request code 300, and the result is handled in
                                // onActivityResult.
                                rxPermissions.request(Manifest.permission.CAMERA)
                                        .subscribe(new Action1() {
                                            public void handlePermission(Boolean granted) {
                                                if (granted) {
                                                    openCamera();
                                                    avatarDialog.dismiss();
                                                } else {
                                                    avatarDialog.dismiss();
                                                    ToastUtils.show(AccountActivity.this, permissionDeniedMsg);
                                                }
                                            }

                                            @Override
                                            public void call(Object o) {
                                                handlePermission((Boolean) o);
                                            }
                                        });
                                break;

                            case 1:
                                // The album path asks for WRITE_EXTERNAL_STORAGE and then launches
                                // an image pick with request code 200. If starting the picker
                                // throws, the exception is only logged, and the sheet is still
                                // dismissed.
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Action1() {
                                            public void handlePermission(Boolean granted) {
                                                if (granted) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                                        startActivityForResult(intent, 200);
                                                    } catch (Exception e){
                                                        LogUtils.log(pageName, e.toString());
                                                    }
                                                    avatarDialog.dismiss();
                                                } else {
                                                    avatarDialog.dismiss();
                                                    ToastUtils.show(AccountActivity.this, permissionDeniedMsg);
                                                }
                                            }

                                            @Override
                                            public void call(Object o) {
                                                handlePermission((Boolean) o);
                                            }
                                        });
                                break;

                            case 2:
                                avatarDialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
        // Creates genderAdapter, which showLoggedInView needs in order to preselect the stored
        // gender.
        initGenderList();

        // Makes the span from index 5 to 7 of the register text clickable, routing taps to
        // onRegisterClick.
        new LinkTextHelper(this).setClickSpan(mTextRegister, 5, 7, this::onRegisterClick);
    }

    /**
     * Build.VERSION.SDK is a string, so it is parsed before the comparison. API 19 and above use
     * the KitKat-aware resolver. The result is written to picFilePath and also returned.
     */
    public String getPathFromUri(Uri uri) {
        if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 19) {
            picFilePath = FileUtils.getRealPathKitKat(this, uri);
        } else {
            picFilePath = FileUtils.getRealPath(this, uri);
        }
        return picFilePath;
    }

    /**
     * The chosen image is shown locally through loadAvatar before any network check, so it appears
     * even when offline. The file is encoded together with its MIME type and sent with an empty
     * gender.
     */
    private void uploadAvatar() {
        if (StringUtils.isEmpty(picFilePath) || !(new File(picFilePath).exists())) {
            ToastUtils.show(this, getString(R.string.toast_no_such_file));
        } else {
            loadAvatar();

            // The stored nickname is sent, not the displayed text, which may be masked.
            String nickName = this.nickName;
            if (NetworkUtils.isNetworkConnected(this)) {
                String fileString = FileUtils.encodeFile(picFilePath, FileUtils.getMimeType(picFilePath));
                requestEditUser(nickName, "", fileString);
            } else {
                ToastUtils.show(AccountActivity.this, R.string.error_net_unavailable);
            }
        }
    }

    /**
     * Receives "LOGIN" posts on the main thread. The Integer payload is ignored; both
     * clearLoginData and a successful edit post 0 here.
     */
    @Subscribe(tags = {@Tag("LOGIN")}, thread = EventThread.MAIN_THREAD)
    public void loginState(Integer logoutState){
        showLoginState();
    }
    private void loadAvatar() {
        ImageLoaderUtils.loadTransformedImage(this, picFilePath, mImgAvatar);
    }

    /**
     * The avatar is made non-clickable so the photo sheet cannot open without a session. The
     * update badge appears only when a cached config reports an update.
     */
    private void showLoggedOutView() {
        mImgAvatar.setClickable(false);
        ImageLoaderUtils.loadHeaderImage(this, "", R.mipmap.bg_image_avatar_default, mImgAvatar);
        mTextNickName.setText("未知生命体");
        mLlUpDate.setVisibility(View.VISIBLE);
        if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
            mUpdateImg.setVisibility(View.VISIBLE);
        } else {
            mUpdateImg.setVisibility(View.GONE);
        }
        hideViews(mTextAvatarTip);
        showViews(mLlLogin);
        hideViews(mTextLogOut);
        hideViews(mLlLoginMsg);
    }

    /**
     * Copies the stored fields into the cache used by later edits. For example, a gender of 2
     * preselects adapter position 1. If there is no UserInfo record, only the shared visibility
     * changes below are applied.
     */
    private void showLoggedInView() {
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            avatarUrl = userInfo.user_avatar;
            nickName = userInfo.user_nickname;
            gender = userInfo.user_gender;
            mImgAvatar.setClickable(true);
            ImageLoaderUtils.loadHighHeaderImage(this, avatarUrl, R.mipmap.bg_image_avatar_default, mImgAvatar);
            mTextNickName.setText(nickNamePrefix + StringUtils.maskPhoneNumber(nickName));
            mImgGender.setImageResource(GenderIconUtils.getTransGenderIconRes(String.valueOf(gender)));
            if (genderAdapter != null && userInfo.user_gender >= 1) {
                genderAdapter.setSelectedPosition(userInfo.user_gender-1);
            }
        }
        // This update-row logic is the same in both login states, so the badge reflects whatever
        // config is cached at redraw time.
        mLlUpDate.setVisibility(View.VISIBLE);
        if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
            mUpdateImg.setVisibility(View.VISIBLE);
        } else {
            mUpdateImg.setVisibility(View.GONE);
        }
        showViews(mTextAvatarTip);
        hideViews(mLlLogin);
        showViews(mLlLoginMsg);
        showViews(mTextLogOut);
    }

    /**
     * The options are laid out in a 5-column grid, and position 0 stays selected until
     * showLoggedInView applies the stored gender.
     */
    private void initGenderList() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 5);
        mGenderRecyclerView.setLayoutManager(mLayoutManager);
        genderAdapter = new AccountGenderAdapter(this);
        String[] genderArray = getResources().getStringArray(R.array.account_gender_array);
        genderAdapter.setNames(Arrays.asList(genderArray));
        genderAdapter.setIcons(genderIcons);
        genderAdapter.setSelectedPosition(0);
        mGenderRecyclerView.setAdapter(genderAdapter);

        // A tap changes only the local selection and icon. Nothing is sent until the gender panel
        // is closed in onClick.
        genderAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                genderAdapter.setSelectedPosition(position);
                // position + 1 turns the grid index into the 1-based gender code that
                // GenderIconUtils expects as a string.
                mImgGender.setImageResource(GenderIconUtils.getTransGenderIconRes(String.valueOf(position + 1)));
            }
        });
    }

    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.account_nomarket);
        }
    }

    /**
     * Sends the share text as plain text through a system chooser, so the user picks the target
     * app.
     */
    private void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share));
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "分享到"));
    }

    /**
     * Sends the new gender together with the stored nickname. It returns without a request when
     * that nickname is empty, and the avatar field is left empty.
     */
    private void updateGender() {
        String nickName = this.nickName;
        String gender = String.valueOf(genderAdapter.getSelectedPosition() + 1);
        if (StringUtils.isEmpty(nickName) || StringUtils.isEmpty(gender)) {
            return;
        } else {
            if (NetworkUtils.isNetworkConnected(this)) {
                requestEditUser(nickName, gender, "");
            } else {
                ToastUtils.show(AccountActivity.this, R.string.error_net_unavailable);
            }
        }
    }

    private void updateNickName() {
        String oldNickName = nickName;
        String newNickName = mEditNickName.getText().toString().trim();
        // No request is sent when the trimmed name is empty or equals the stored one. The
        // current gender selection is sent along with the new name.
        if (StringUtils.isEmpty(newNickName) || newNickName.equals(oldNickName)) {
            return;
        } else {
            if (NetworkUtils.isNetworkConnected(this)) {
                requestEditUser(newNickName, String.valueOf(genderAdapter.getSelectedPosition() + 1), "");
            } else {
                ToastUtils.show(AccountActivity.this, R.string.error_net_unavailable);
            }
        }
    }

    /**
     * Runs after clearLoginData, so the screen has already switched to the logged-out view
     * whatever the server answers. onStart shows progress and closes the confirm dialog.
     * onCompleted and onError each dismiss both dialogs.
     */
    private void requestLogout(){
        addSubscription(Http.getService().requestLogout().compose(new NetTransformer()).subscribe(
                new NetSubscriber(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        logoutProgressDialog.show();
                        logoutConfirmDialog.dismiss();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        logoutProgressDialog.dismiss();
                        logoutConfirmDialog.dismiss();
                    }

                    public void onSuccess(ObjectBean o) {
                        ToastUtils.show(AccountActivity.this, R.string.toast_logout_success);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((ObjectBean) o);
                    }

                    @Override
                    protected void onError(ApiException o) {
                        // code 10 is handled without a toast
                        if (o == null || o.code != ErrorType.UNAUTHORIZED) {
                            // For any other error, including a null exception, the server message
                            // is shown when present, and otherwise a generic logout-failure text.
                            if (o != null
                                    && !TextUtils.isEmpty(o.message)) {
                                ToastUtils.show(AccountActivity.this, o.message);
                            } else {
                                ToastUtils.show(AccountActivity.this, R.string.toast_logout_failed);
                            }
                        }
                        logoutProgressDialog.dismiss();
                        logoutConfirmDialog.dismiss();
                    }
                }));
    }

    /**
     * Wipes the user record, the session, a login-type preference flag and all dots, then posts an
     * empty DotBean so dot views reset. The push alias is rebound to the device id. Finally
     * "LOGIN" is posted, which lands in loginState and shows the logged-out view.
     */
    private void clearLoginData() {
        UserInfo.clear();
        LoginSession.clearSession(this);
        PrefsHelper.getInstance().putBoolean("IS_WEIBO_LOGIN", false);
        DotManager.clearAllDots();
        RxBus.get().post("Dot Update", new DotBean());
        String mDeviceId= DeviceUtils.getDeviceId();
        PushManager.getInstance().bindAlias(VdmApplication.instance, mDeviceId);
        RxBus.get().post("LOGIN", Integer.valueOf(0));
    }

    /**
     * Local data is cleared before the server request, and the subscribe dot is re-enabled in
     * between.
     */
    void logout(View view) {
        clearLoginData();
        DotManager.enableSubscribeDot();
        requestLogout();
    }

    /**
     * Overwrites avatar, nickname, gender and flag from the response and persists them. It does
     * nothing when there is no local record.
     */
    private void saveUserInfo(EditUserBean user) {
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            userInfo.user_avatar = user.getUser_avatar();
            userInfo.user_nickname = user.getUser_nickname();
            userInfo.user_gender = user.getUser_gender();
            userInfo.user_flag = user.getUser_flag();
            userInfo.update();
        }
    }

    /**
     * The single path for profile edits. Callers pass empty strings for the fields they are not
     * changing, and the image suffix is derived from the avatar argument. On success the edit box
     * is cleared, the record is saved and "LOGIN" is posted, so showLoggedInView redraws with the
     * server's values.
     */
    private void requestEditUser(final String nickName, final String gender,
                                 final String avatar) {
        addSubscription(Http.getService().requestEditUserData(nickName, gender, avatar,
                StringUtils.getImageSuffix(avatar)).compose(new NetTransformer()).subscribe(
                new NetSubscriber(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        uploadDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        uploadDialog.dismiss();
                    }

                    public void onSuccess(EditUserBean user) {
                        uploadDialog.dismiss();
                        mEditNickName.setText("");
                        saveUserInfo(user);
                        RxBus.get().post("LOGIN", Integer.valueOf(0));
                        ToastUtils.show(AccountActivity.this, R.string.toast_modify_success);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((EditUserBean) o);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Only the unauthorized code and -1 show a toast, and -1 also clears the
                        // nickname box. Other codes close the upload dialog silently.
                        if (e != null) {
                            if (e.code == ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(AccountActivity.this, e.message);
                            } else if (e.code == -1 && mEditNickName != null) {
                                mEditNickName.setText("");
                                ToastUtils.show(AccountActivity.this, e.message);
                            }
                        }
                        uploadDialog.dismiss();
                    }
                }));
    }

    /**
     * Callers pass config.isForce as needLogin, so a forced update also demands login after either
     * button.
     */
    public void showConfirmDialog(final String message, final boolean needLogin) {
        CommonDialogs.showUpload(context, message, needLogin,
                v -> handleUpdateClick(needLogin, v));
    }

    /**
     * The button's tag decides the action: "ok" starts the APK download from the cached config's
     * URL. Callers open this dialog only after checking that config is non-null.
     */
    void handleUpdateClick(boolean needLogin, View v) {
        String tag = (String) v.getTag();
        if ("ok".equals(tag)) {
            AppUpdater.getInstance().downloadApk(this, AppUpdater.getInstance().config.downloadUrl);
            if (needLogin) {
                AccountController.getInstance().requireLogin(this);
            }
        } else {
            if (needLogin) {
                AccountController.getInstance().requireLogin(this);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK && null != data) {
                    Uri selectImage = data.getData();
                    if (selectImage != null) {
                        picFilePath = getPathFromUri(selectImage);
                        uploadAvatar();
                    } else {
                        ToastUtils.show(AccountActivity.this, "获取图片失败");
                    }
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    uploadAvatar();
                }
                break;
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!StringUtils.isEmpty(picFilePath)) {
            outState.putString("picFilePath", picFilePath);
        }
    }
    public void openCamera() {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!path.exists()) {
            path.mkdirs();
        }
        File imageFile = new File(path, System.currentTimeMillis() + ".jpg");
        picFilePath = imageFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            Context context = GTServiceManager.context;
            picUri = FileProvider.getUriForFile(context,"com.sina.app.comic.fileprovider",imageFile);
        } else {
            picUri = Uri.fromFile(imageFile);
        }
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        i.setAction("android.media.action.IMAGE_CAPTURE");
        i.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(i, 300);
    }
}
