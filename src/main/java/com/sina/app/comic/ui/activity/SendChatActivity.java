/*
 * Lets the user write one short text message to the user whose id arrives in the "uid" extra.
 * start puts the id into the Intent. onCreate sets up the window and a TextWatcher that keeps the
 * send button enabled only for 1 to 200 trimmed characters. A click on the button posts the
 * trimmed text through requestSendChat. On success it shows a toast, clears the text and closes
 * the screen; on failure it shows a toast and keeps the text, and a tap on LLEmpty closes the
 * screen without sending.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.InputMethodUtils;
import com.sina.app.comic.utils.SoftKeyboardResizer;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.statusbar.StatusBarHelper;
import com.vdm.app.comic.R;

import rx.Subscription;

public class SendChatActivity extends BaseActivity {

    @BindView(R.id.editChat)
    EditText editChat;
    @BindView(R.id.butSend)
    Button butSend;
    @BindView(R.id.LLEmpty)
    LinearLayout LLEmpty;

    private String targetUid;

    /**
     * Callers open the screen through this method so that the target id is stored under the "uid"
     * key that initEditListener reads back.
     */
    public static final void start(Context context, String targetUid) {
        Intent intent = new Intent(context, SendChatActivity.class);
        intent.putExtra("uid", targetUid);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_plane_chat;
    }

    private void initEditListener() {
        // The id is read once and kept in targetUid for sendChat; if the extra is absent,
        // getStringExtra gives null.
        targetUid = getIntent().getStringExtra("uid");
        if (StringUtils.isEmpty(targetUid)) {

        }
        editChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for 1 to 200 characters. The length is taken after
                // trimming, so text made only of spaces leaves the button disabled.
                if ((editChat.getEditableText().toString().trim().length() > 0) && (editChat.getEditableText().toString().trim().length() <= 200)) {
                    butSend.setEnabled(true);
                } else {
                    butSend.setEnabled(false);
                }
            }
        });
    }

    /**
     * Posts the message and handles the reply: onNext passes the bean to handleResult, and onError
     * decides whether the user sees a failure toast.
     */
    private void sendChat() {
        // The text is trimmed here as well, so the message sent has the length that enabled
        // the button.
        String msg = editChat.getEditableText().toString().trim();

        Subscription sc = Http.getService()
                .requestSendChat(targetUid, msg)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // Every failure is shown to the user except one with the UNAUTHORIZED
                        // code; a null exception is shown as well.
                        if ((e == null) || (e.code != ErrorType.UNAUTHORIZED)) {
                            String statusMsg = getResources().getString(R.string.toast_plane_send_failed);
                            ToastUtils.show(SendChatActivity.this, statusMsg);
                        }
                    }

                    public void handleResult(ObjectBean objectBean) {
                        String statusMsg = getResources().getString(R.string.toast_plane_send_success);
                        ToastUtils.show(SendChatActivity.this, statusMsg);
                        // Clearing the text fires afterTextChanged, which disables the send button
                        // before the screen finishes.
                        editChat.getEditableText().clear();
                        SendChatActivity.this.finish();
                    }

                    @Override
                    public void onNext(ObjectBean objectBean) {
                        handleResult(objectBean);
                    }
                });
        // The subscription is handed to addSubscription in the base class rather than kept in a
        // field here.
        addSubscription(sc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.apply(this, true);
        SoftKeyboardResizer.assist(this);
        // initEditListener reads the launching Intent and the bound editChat field, so it runs
        // after super.onCreate and the window helpers.
        initEditListener();

    }

    /**
     * One handler serves both bound views and tells them apart by view id.
     */
    @OnClick({R.id.LLEmpty, R.id.butSend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LLEmpty:
                SendChatActivity.this.finish();
                break;
            case R.id.butSend:
                sendChat();
                break;
        }
    }


    @Override
    protected void onPause() {
        // The soft keyboard is hidden each time the screen pauses, including when it finishes
        // after a successful send.
        InputMethodUtils.hideKeyboard(this);
        super.onPause();
    }

}
