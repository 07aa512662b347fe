/*
 * Acts as a screen-less hop for push taps. onCreate pulls the PushBean from the "pushextra" extra
 * and logs its click type as an analytics event. It then sends the user to SplashActivity when the
 * account state is STATE_NONE, or routes through ClickActionRouter when the account is ready, and
 * finishes at once.
 */
package com.sina.app.comic.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.ClickActionRouter;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.utils.AppContext;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class PushTransferActivity extends AppCompatActivity {

    private void handlePushBean(PushBean bean){
        // Analytics failures, including a NullPointerException from a missing bean, are swallowed
        // so routing still runs.
        try {
            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.push_click), bean.click_type+"");
        } catch (Exception e) {
        }

        boolean isFirst = AccountController.getInstance().getState() == AccountController.STATE_NONE;
        if (isFirst){

            SplashActivity.start(this, bean);
        }else{
            // If the state is neither NONE nor ready, the push is dropped and the activity simply
            // finishes.
            if (AccountController.getInstance().isReady()){
                ClickActionRouter.routePush(this, bean);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushBean bean = (PushBean) getIntent().getSerializableExtra("pushextra");

        handlePushBean(bean);

        finish();
    }

}
