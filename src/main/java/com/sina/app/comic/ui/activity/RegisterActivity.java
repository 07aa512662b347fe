/*
 * Registration screen: the user enters phone, password and verification code and must keep the
 * agreement box checked. A code can be requested, with a countdown shown on the get-code text. A
 * valid form is sent as a register request; on success the same phone and password go straight
 * into a login request. A successful login saves the user, syncs data and closes the screen, while
 * a failed one sends the user to the login screen. initData must run first, since it creates the
 * dialogs, timer and context that the click handler and request callbacks use.
 */
package com.sina.app.comic.ui.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.VerityNumBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.utils.VerifyCodeTimer;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class RegisterActivity extends BaseActivity {

    /**
     * Bound to mTextGet in initViews; started on each code request and cut short when that request
     * fails.
     */
    private VerifyCodeTimer countDownTimer;
    private boolean agreementChecked; // 是否勾选同意协议

    @BindView(R.id.textLogin)
    TextView mTextLogin;
    @BindView(R.id.editPassWord)
    EditText mEditPassWord;
    @BindView(R.id.editPhoneNum)
    EditText mEditPhoneNum;
    @BindView(R.id.editVerityNum)
    EditText mEditVerityNum;
    @BindView(R.id.textGet)
    TextView mTextGet;
    @BindView(R.id.imgCheck)
    ImageView mImgCheck;
    @BindView(R.id.btnRegister)
    Button mBtnRegister;
    @BindView(R.id.textAgreeMent)
    TextView mTextAgreeMent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        initViews();
    }

    /**
     * Both progress dialogs are built once in initViews and only shown and dismissed by the
     * request subscribers, so a request before initViews would hit a null dialog.
     */
    private Dialog registerDialog;

    private Dialog loginDialog;

    /**
     * Set to this in initViews; the toast strings in onClick and the subscribers are read through
     * it, so it is null until initData has run.
     */
    private Context activityContext;

    /**
     * Logs in with the credentials just registered, sending the MD5 of the password just as
     * registration does.
     */
    private void loginUser(final String phoneNum, final String password){

        /**
         * 注册完调用登录接口，进行登录
         */

        addSubscription(Http.getService().requestLogin(phoneNum, Md5Utils.md5(password))
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<UserInfo>(this) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loginDialog.show();
                    }

                    @Override
                    public void onNext(UserInfo resp) {
                        handleLoginSuccess(resp);
                    }

                    // Saves the user before the history and favorites syncs, cache clearing, dot
                    // refresh and push alias binding. It then posts "LOGIN" on RxBus for its
                    // subscribers and closes registration.
                    private void handleLoginSuccess(UserInfo userInfo){
                        loginDialog.dismiss();
                        ToastUtils.show(RegisterActivity.this, activityContext.getResources().getString(R.string.toast_login_success));
                        userInfo.save();
                        VdmApplication.instance.syncHistory();
                        VdmApplication.instance.syncFavorites();
                        VdmApplication.instance.stringCache.clear();

                        DotManager.refreshDots(RegisterActivity.this);
                        PushManager.getInstance().bindAlias(VdmApplication.instance, userInfo.user_flag);
                        RxBus.get().post("LOGIN", 0);
                        finish();

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loginDialog.dismiss();
                    }

                    // A failed auto-login leaves the account registered, so the user is sent to
                    // LoginActivity with "MAIN" to sign in by hand; UNAUTHORIZED errors get no
                    // toast here.
                    @Override
                    protected void onError(ApiException e) {

                        LoginActivity.startWithType(RegisterActivity.this, "MAIN");

                        if (e != null && e.code != ErrorType.UNAUTHORIZED){
                            ToastUtils.show(RegisterActivity.this, e.message);
                        }
                        loginDialog.dismiss();

                    }
                }));
    }

    /**
     * Sends the code, phone and the MD5 of the password; the plain password stays in the closure
     * only to be passed on to loginUser after success.
     */
    private void registerUser(String verityCode, final String phoneNum, final String password){

        addSubscription(Http.getService().requestRegister(verityCode, phoneNum, Md5Utils.md5(password))
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        registerDialog.show();
                    }

                    @Override
                    public void onNext(ObjectBean objectBeen) {
                        handleRegisterSuccess(objectBeen);
                    }

                    // Registration and login run as two requests in series: the login starts only
                    // from this success callback, after registerDialog is dismissed.
                    private void handleRegisterSuccess(ObjectBean objectBean){
                        registerDialog.dismiss();
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_register_success));
                        ToastUtils.show(RegisterActivity.this, activityContext.getResources().getString(R.string.toast_register_success));

                        loginUser(phoneNum, password);
                    }

                    // Dismissal is repeated in onNext, onCompleted and onError so the dialog
                    // closes whichever way the request ends.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        registerDialog.dismiss();
                    }

                    // On failure no login is attempted and the form keeps its input for another
                    // try.
                    @Override
                    protected void onError(ApiException e) {

                        if (e != null && e.code != ErrorType.UNAUTHORIZED){
                            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_register_success), e.message);
                            ToastUtils.show(RegisterActivity.this, e.message);
                        }
                        registerDialog.dismiss();

                    }
                }));

    }

    private void initViews(){

        activityContext = this;

        mToolbar.setBackgroundResource(R.mipmap.ic_search_head_bg);
        setupToolbar(mToolbar, "注册");

        registerDialog = CommonDialogs.showMessage(this, "注册中");
        loginDialog = CommonDialogs.showMessage(this, "登录中");


        countDownTimer = new VerifyCodeTimer(mTextGet, 60000, 1000);

        // The agreement box starts checked, and agreementChecked is read back from the view so the
        // two start in step.
        mImgCheck.setSelected(true);
        agreementChecked = mImgCheck.isSelected();

        initAgreementLinks();

    }

    /**
     * Makes parts of the texts clickable by character index. Indices 4–14 and 15 to the end of
     * mTextAgreeMent open the service and privacy pages, and 5–7 of mTextLogin opens LoginActivity
     * with "FINISH". Changing those strings means changing these indices.
     */
    private void initAgreementLinks(){

        LinkTextHelper textHelper = new LinkTextHelper(this);
        textHelper.setTwoClickSpans(mTextAgreeMent, 4, 14, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(RegisterActivity.this, "http://m.comicapp.example/help/help/service");
            }
        }, 15, mTextAgreeMent.length(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WebViewActivity.start(RegisterActivity.this, "http://m.comicapp.example/help/help/privacy");
            }
        });

        LinkTextHelper textHelper2 = new LinkTextHelper(this);
        textHelper2.setClickSpan(mTextLogin, 5, 7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startWithType(RegisterActivity.this, "FINISH");
            }
        });

    }

    /**
     * Requests a verification code for the phone with the "reg" type.
     */
    private void requestVerityCode(String phone){

        addSubscription(Http.getService().requestVerityNumber(phone, "reg")
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<VerityNumBean>(this) {
                    @Override
                    public void onNext(VerityNumBean verityNumBean) {
                        ToastUtils.show(RegisterActivity.this, activityContext.getString(R.string.toast_verity_send_success));
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // The countdown was already started in onClick, so on failure it is
                        // cancelled and its finish step is run now instead of at the end of the
                        // count.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                        if (e != null && e.code != ErrorType.UNAUTHORIZED){
                            ToastUtils.show(RegisterActivity.this, e.message);
                        }
                    }
                }));
    }

    /**
     * One handler for the three bound views, dispatched on view id.
     */
    @OnClick({R.id.textGet, R.id.btnRegister, R.id.imgCheck})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.textGet:

                // The network is checked before the phone is validated and again before the
                // request; the timer starts only once the phone passes isPhoneNumber.
                if (NetworkUtils.isNetworkConnected(this)){

                    String phoneNumStr = mEditPhoneNum.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneNumStr) || !StringUtils.isPhoneNumber(phoneNumStr)){
                        ToastUtils.show(this, activityContext.getResources().getString(R.string.toast_register_wrong_phone_number));
                        return;
                    }

                    countDownTimer.start();

                    if (NetworkUtils.isNetworkConnected(this)){
                        requestVerityCode(phoneNumStr);
                    }else{
                        ToastUtils.show(this, activityContext.getResources().getString(R.string.error_net_unavailable));
                    }
                }else{
                    ToastUtils.show(this, activityContext.getResources().getString(R.string.error_net_unavailable));
                }


                break;

            case R.id.imgCheck:

                // Flips the box from the stored flag, not from the view, then reads the view back
                // so both stay equal.
                mImgCheck.setSelected(!agreementChecked);
                agreementChecked = mImgCheck.isSelected();

                break;


            case R.id.btnRegister:

                // Inputs are trimmed, so spaces around a password are dropped before its length is
                // checked and before it is hashed.
                String passStr = mEditPassWord.getText().toString().trim();
                String phoneNumStr = mEditPhoneNum.getText().toString().trim();
                String verityNumStr = mEditVerityNum.getText().toString().trim();

                // Checks run in the order phone, password, code, agreement; the first failure
                // shows its toast and returns, so only one message appears per tap.
                if (StringUtils.isEmpty(phoneNumStr) || !StringUtils.isPhoneNumber(phoneNumStr)){
                    ToastUtils.show(this, activityContext.getResources().getString(R.string.toast_register_wrong_phone_number));
                    return;
                }

                // Password length must be 6 to 16 after trimming: "12345" (5 chars) is rejected,
                // "123456" and a 16-char password pass, and 17 chars fail.
                if (StringUtils.isEmpty(passStr) || passStr.length() < 6 || passStr.length() > 16){
                    ToastUtils.show(this, activityContext.getResources().getString(R.string.toast_register_wrong_password));
                    return;
                }

                // The code is only checked for being non-empty; whether it is correct is left to
                // the server's register response.
                if (StringUtils.isEmpty(verityNumStr)){
                    ToastUtils.show(this, activityContext.getResources().getString(R.string.toast_register_wrong_verity_number));
                    return;
                }

                if (!agreementChecked){
                    ToastUtils.show(this, activityContext.getResources().getString(R.string.toast_register_check_agreement));
                    return;
                }

                registerUser(verityNumStr, phoneNumStr, passStr);

                break;
        }
        
    }

}
