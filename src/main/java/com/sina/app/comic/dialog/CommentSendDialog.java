/*
 * Bottom-sheet comment editor that mirrors a CommentSendView owned by the caller. It copies that
 * view's text in when it is created, writes every edit back, and passes send and sync-toggle taps
 * on to the caller's own views. The caller supplies the CommentSendView through setCommentData,
 * either before or after the views exist. A global-layout listener watches the keyboard height and
 * dismisses the sheet once the keyboard shrinks, and onDismiss asks the window to hide the
 * keyboard.
 */
package com.sina.app.comic.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.app.comic.utils.CommentSendView;
import com.vdm.app.comic.R;

/**
 * 评论输入
 */
public class CommentSendDialog extends android.support.design.widget.BottomSheetDialogFragment {
    public LinearLayout sendContainer;
    public ImageView syncWeiboIcon;
    /**
     * Caller-owned view whose editText, sendButton, syncWeiboLayout and syncWeibo flag this dialog
     * reads and drives; it stays null until setCommentData receives a non-null value.
     */
    private CommentSendView commentData;
    /**
     * Keyboard height in pixels from the last layout pass; onCreateView resets it to 0.
     */
    private int previousKeyboardHeight;
    EditText commentInput;
    private View commentSendGroup;
    private Rect visibleFrame = new Rect();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keyboard is forced visible while the sheet is up, and the window resizes so the
        // input stays above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View rootView = mInflater.inflate(R.layout.view_comment_send, null);
        commentSendGroup = rootView.findViewById(R.id.groupCommentSend);

        previousKeyboardHeight = 0;
        commentSendGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                commentSendGroup.getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                // Height hidden below the visible frame, taken as the keyboard height: for a 2000
                // px root whose visible bottom is 1200, the value is 800.
                int heightDifference = commentSendGroup.getRootView().getHeight() - visibleFrame.bottom;
                // A drop from the last pass, such as from 800 to 0, means the keyboard closed; the
                // listener is removed first so the dismiss does not run again on later layouts.
                if (heightDifference < previousKeyboardHeight) {
                    // 软键盘消失
                    commentSendGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    dismiss();
                }
                previousKeyboardHeight = heightDifference;
            }
        });


        sendContainer = (LinearLayout) commentSendGroup.findViewById(R.id.llCommentSend);
        syncWeiboIcon = (ImageView) commentSendGroup.findViewById(R.id.img_sync_weibo);

        if (commentData != null) {
            syncWeiboIcon.setSelected(commentData.syncWeibo);
        }

        // Tapping the sync row clicks the caller's sync layout, which owns the toggle state.
        sendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentData != null && commentData.syncWeiboLayout != null) {
                    commentData.syncWeiboLayout.performClick();
                }
            }
        });

        commentSendGroup.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the caller's send button is clicked; the watcher below
                // has already mirrored the text into commentData.editText.
                dismiss();
                if (commentData != null && commentData.sendButton != null) {
                    commentData.sendButton.performClick();
                }
            }
        });

        commentInput = (EditText) commentSendGroup.findViewById(R.id.editComment);

        if (commentData != null && commentData.editText != null) {
            commentInput.setText(commentData.editText.getText());
        }
        commentInput.setSelection(commentInput.getText().length());
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is copied back to the caller's EditText, so the caller's field follows
                // the sheet's field.
                if (commentData != null && commentData.editText != null)
                    commentData.editText.setText(s);
            }
        });
        return commentSendGroup;
    }

    /**
     * A null argument keeps the earlier data. The sync icon is refreshed here only if onCreateView
     * has already built it; otherwise onCreateView sets it.
     */
    public void setCommentData(CommentSendView data) {
        if (data != null) {
            this.commentData = data;
        }

        if (this.commentData != null && syncWeiboIcon != null) {
            syncWeiboIcon.setSelected(commentData.syncWeibo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style and theme must be set here, before the dialog is built.
        setStyle(1, R.style.TranslucentDialogTheme);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Switching the soft-input mode to always hidden on dismiss closes the keyboard together
        // with the sheet.
        if (getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having assigned commentInput; focus plus the always-visible input
        // mode brings up the keyboard.
        commentInput.requestFocus();
    }
}
