/*
 * Shows a progress bar while the database is initialised, then hands over to MainActivity with any
 * push payload it was started with. onCreate picks one of three paths: finish at once, open the
 * guide, or start initialisation and the progress ticks. progressRunnable and the database
 * callback share isDataReady. openMain is scheduled only once the bar has passed its maximum and
 * the flag is set.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.control.WeiboAuthHelper;
import com.sina.app.comic.db.DatabaseInitializer;
import com.sina.app.comic.net.base.ApiConstant;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.guide.GuidePrefs;
import com.vdm.app.comic.R;

import rx.functions.Action1;

public class SplashActivity extends BaseActivity {

    private PushBean pushBean;

    @BindView(R.id.splash_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.img_qihu)
    ImageView mImgQihu;

    private Handler handler = new Handler();
    private int maxProgress = 100;
    private int progress = 4;
    private boolean isDataReady = false;

    /**
     * Each run adds 4 and reposts itself 100 ms later. From the start value of 4, the bar reaches
     * 104 after 25 ticks; the next run clamps it to 100 and, if the data is ready, stops and
     * schedules openMain, about 2.7 s after launch at the earliest. Until the data is ready it
     * keeps ticking and checks again on each run.
     */
    Runnable progressRunnable = new Runnable(){
        @Override
        public void run(){
            if (null == handler || null == mProgressBar) return;
            if (progress > maxProgress){
                progress = maxProgress;
                if (isDataReady){
                    waitForReady();
                    return;
                }
            }
            progress += 4;
            mProgressBar.setProgress(progress);
            handler.postDelayed(this, 100);
        }
    };

    final void openMain() {

        MainActivity.startWithPush(this, pushBean);
        finish();
    }

    final void initAppControllers(){
        DatabaseInitializer.initAsync(this, new Action1<Object>(){
            @Override
            public void call(Object o){
                // The flag is set before the follow-up work starts, so the next progress tick past
                // the maximum can move on to openMain.
                isDataReady = true;
                DotManager.refreshDots(SplashActivity.this);
                AppUpdater.getInstance().checkUpdate(SplashActivity.this);
                WeiboAuthHelper.refreshAccessToken(SplashActivity.this);
            }
        });
    }

    public static final void start(Context context, PushBean pushBean) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("pushextra", pushBean);
        context.startActivity(intent);
    }

    private void updateQihuVisibility(){
        if (ApiConstant.isQihu){
            mImgQihu.setVisibility(View.VISIBLE);
        }else{
            mImgQihu.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageName() {
        return SplashActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window calls come before super.onCreate because requestWindowFeature must be made
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The splash proceeds only when it was not just brought to the front and getLaunchCount is
        // at most 1; otherwise it finishes at once.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0
                && AccountController.getInstance().getLaunchCount() <= 1) {

            updateQihuVisibility();
            pushBean = (PushBean) getIntent().getSerializableExtra("pushextra");
            // A push payload skips the guide even when the guide is still needed.
            if (GuidePrefs.isGuideNeeded(this, true) && pushBean == null) {
                GuideActivity.start(this);
                finish();
            } else {
                VdmApplication.initPushWithPermissions(this);
                // initAppControllers is posted rather than called, so it runs after onCreate
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAppControllers();
                    }
                });
                handler.postDelayed(progressRunnable, 100);
            }
        } else {
            finish();
        }
    }

    public void waitForReady() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        }, 100);
    }
}
