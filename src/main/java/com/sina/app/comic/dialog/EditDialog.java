/*
 * Notification-style dialog with a text field. The constructor inflates the layout, fills in the
 * title, content and ok text, and wires the close image to dismissDialog through
 * EditDialogCloseListener. Callers attach an ok handler with setOkClickListener, call show and
 * read the trimmed input with getText. They must also dismiss the dialog themselves, because the
 * ok button does not close it.
 */
package com.sina.app.comic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

/**
 * 可输入文本的notification
 */
public class EditDialog {
    Dialog dialog;
    TextView titleView;
    TextView contentView;
    EditText editText;
    TextView okView;

    public EditDialog(Context context, String title, String content, String okTips) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View dialogNotificationView = mInflater.inflate(R.layout.dialog_edit, null);
        RelativeLayout viewRoot = (RelativeLayout) dialogNotificationView.findViewById(R.id.viewRoot);
        titleView = (TextView) dialogNotificationView.findViewById(R.id.textTitle);
        contentView = (TextView) dialogNotificationView.findViewById(R.id.textContent);
        editText = (EditText) dialogNotificationView.findViewById(R.id.editText);
        okView = (TextView) dialogNotificationView.findViewById(R.id.textOk);
        ImageView imgCancel = (ImageView) dialogNotificationView.findViewById(R.id.imgCancel);

        // Empty strings leave the layout's own text in place.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!StringUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!StringUtils.isEmpty(okTips)) {
            okView.setText(okTips);
        }

        dialog = new Dialog(context, R.style.notificationStyle);
        // Unlike showNotification dialogs, this one closes on a back press or an outside touch.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        imgCancel.setOnClickListener(EditDialogCloseListener.create(this));
    }

    /**
     * Target of the close image; the clicked view is not used.
     */
    void dismissDialog(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        if (okView != null) {
            okView.setOnClickListener(okClickListener);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show(){
        dialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, so repeated calls do nothing extra.
     */
    public void dismiss() {
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the input with surrounding whitespace trimmed; a single space comes back only when
     * editText is null.
     */
    public String getText() {
        if(editText != null) {
            return editText.getText().toString().trim();
        }
        return " ";
    }
}
