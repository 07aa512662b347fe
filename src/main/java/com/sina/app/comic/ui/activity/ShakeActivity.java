/*
 * Runs a shake-to-match screen: the user picks a gender category in a three-column grid, shakes
 * the phone, and the app asks the server for a matching user and opens that user's homepage.
 * Accelerometer readings reach onSensorChanged while the screen is resumed. A strong enough
 * reading starts a background thread that paces two vibrations and two icon animations on the UI
 * thread. Only the end of the second animation calls requestShake. isShaking is the shared flag
 * that ignores new shakes until that sequence reaches its last step.
 */
package com.sina.app.comic.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.net.bean.ShakeBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.ShakeAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class ShakeActivity extends BaseActivity implements SensorEventListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imgShake)
    ImageView mImgShake;

    @BindView(R.id.textChiose)
    TextView mTextChiose;

    private ShakeAdapter adapter;
    /**
     * Set when a shake is detected and cleared just before the final animation. Both writes happen
     * on the main thread: onSensorChanged runs there, and the clear is posted with runOnUiThread.
     */
    private boolean isShaking;
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;

    private String[] genderNames;
    /**
     * Laid out in pairs, the plain icon first and then its _full variant, so each category name
     * needs two entries.
     */
    private int[] genderIcons = new int[]{R.mipmap.ic_gender_man, R.mipmap.ic_gender_man_full,
            R.mipmap.ic_gender_girl, R.mipmap.ic_gender_girl_full,
            R.mipmap.ic_gender_transsexuals, R.mipmap.ic_gender_transsexuals_full,
            R.mipmap.ic_gender_futa, R.mipmap.ic_gender_futa_full,
            R.mipmap.ic_gender_philosopher, R.mipmap.ic_gender_philosopher_full,
            R.mipmap.ic_gender_all, R.mipmap.ic_gender_all_full,};

    @Override
    protected String getPageName() {
        return ShakeActivity.class.getSimpleName();
    }

    @Override
    protected void initData() {
        initViewsAndSensors();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shake;
    }

    /**
     * Turns the selected grid position p into the string of p + 1, so position 2 sends "3".
     * Position 5 is folded to 0 first, and with no adapter the position also stays 0.
     */
    private void requestShake() {
        int position = 0;

        if (adapter != null) {
            position = adapter.getSelectedPosition();
        }
        if (position == 5) {
            position = 0;
        }
        int gender = position + 1;
        if (StringUtils.isEmpty("" + gender)) {
            ToastUtils.show(ShakeActivity.this, "请选择你想摇到的性别");
        } else {
            Subscription sc = Http.getService()
                    .requestShakeFriend("" + gender).compose(new NetTransformer<ShakeBean>())
                    .subscribe(new NetSubscriber<ShakeBean>(this) {
                        @Override
                        protected void onError(ApiException e) {
                            // Unlike SendChatActivity, a null exception shows nothing here. Other
                            // failures show the server's message unless they carry the
                            // UNAUTHORIZED code.
                            if ((e != null) && (e.code != ErrorType.UNAUTHORIZED)) {
                                ToastUtils.show(ShakeActivity.this, e.message);
                            }
                        }

                        public void handleResult(ShakeBean shakeBean) {
                            ToastUtils.show(ShakeActivity.this, "恭喜你摇到了一位漫友");
                            // The success toast is always shown first. The homepage opens only
                            // when a non-empty user_id came back; otherwise a second toast follows
                            // it.
                            if ((shakeBean != null) && (!StringUtils.isEmpty(shakeBean.user_id))) {
                                PersonalHomepageActivity.launch(ShakeActivity.this, shakeBean.user_id);
                            } else {
                                ToastUtils.show(ShakeActivity.this, "漫友消失了");
                            }
                        }

                        @Override
                        public void onNext(ShakeBean shakeBean) {
                            handleResult(shakeBean);
                        }
                    });
            addSubscription(sc);
        }

    }

    /**
     * @param fetchRoute 动画结束后是否请求摇一摇
     * @param view       执行动画的view
     * @param from_scale 动画起始
     * @param to_scale   动画结束
     * @param angle      晃动角度大小
     * @param during     整个动画的时长
     */
    private void startShakeAnimation(final boolean fetchRoute, View view, final float from_scale, final float to_scale,
                                     final float angle, final long during) {
        if (view == null) {
            return;
        }

        // The four-argument ScaleAnimation scales around the view's top-left corner and grows from
        // from_scale to to_scale over the full duration.
        Animation scale = new ScaleAnimation(from_scale, to_scale, from_scale, to_scale);
        Animation rotare = new RotateAnimation(-angle, angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        scale.setDuration(during);
        // The rotation rocks between -angle and +angle degrees around the view's centre. With
        // during = 400, each swing lasts 40 ms, and a repeat count of 10 in REVERSE mode gives 11
        // swings, about 440 ms.
        rotare.setDuration(during / 10);
        rotare.setRepeatMode(Animation.REVERSE);
        rotare.setRepeatCount(10);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(scale);
        mAnimationSet.addAnimation(rotare);
        mAnimationSet.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the last animation of a shake passes fetchRoute as true, so the tracking
                // event and the request happen once per shake. Without a network connection a
                // toast is shown instead.
                if (fetchRoute) {
                    if (NetworkUtils.isNetworkConnected(ShakeActivity.this)) {
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_shake_click));
                        requestShake();
                    } else {
                        ToastUtils.show(ShakeActivity.this, getResources().getString(R.string.error_net_unavailable));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 摇一摇动画
     */
    private void animateIcon(final boolean fetchRoute) {
        // Fixed values: scale from 0.6 to 1, a rocking angle of 2 degrees and 400 ms for the
        // scale.
        startShakeAnimation(fetchRoute, mImgShake, 0.6f, 1f, 2, 400);
    }

    private void initViewsAndSensors() {
        setupToolbar(mToolbar, "摇一摇");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        initRecyclerView();
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        genderNames = getResources().getStringArray(R.array.shake_gender_array);
        List<String> categoryList = Arrays.asList(genderNames);
        adapter = new ShakeAdapter(this);
        adapter.setTitles(categoryList);
        // Icons are set only when there are exactly two per name; otherwise the adapter gets the
        // titles alone.
        if (genderNames.length * 2 == genderIcons.length) adapter.setIconIds(genderIcons);
        mRecyclerView.setAdapter(adapter);
        // Position 5 is selected at start, and requestShake sends it as gender 1.
        adapter.setSelectedPosition(5);
        adapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position goes to the analytics event before it becomes the selection
                // that requestShake reads.
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_shake_sexy), "" + position);
                adapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // A shake is any reading above 14 on any axis. Accelerometer values are in m/s² and
        // include gravity of about 9.8, so a phone at rest stays below the threshold.
        if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
                .abs(values[2]) > 14) && !isShaking) {
            isShaking = true;
            // 摇动手机后，再伴随震动提示~~
            new Thread() {
                @Override
                public void run() {
                    try {
                        //第一次摇一摇
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vibrator.vibrate(300);
                                animateIcon(false);
                            }
                        });
                        // At 0 ms: a 300 ms buzz and an animation that does not fetch. At about
                        // 500 ms: a second buzz. At about 1000 ms: the flag is cleared and the
                        // fetching animation starts, and its end triggers the request.
                        Thread.sleep(500);


                        //第二次摇一摇
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vibrator.vibrate(300);
                            }
                        });
                        Thread.sleep(500);

                        //第三次
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the flag is cleared, a new shake is accepted even while
                                // this final animation is still playing.
                                isShaking = false;
                                animateIcon(true);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops new readings while paused. A sequence already started on the
        // background thread still runs its posted steps.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so readings arrive only while
        // the screen is in the foreground. SENSOR_DELAY_NORMAL is the slowest standard rate.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

}
