/*
 * Builds the app's shared dialogs from layouts: a notification with a title, scrollable text and
 * ok, cancel or close controls; an action-sheet list; and a loading spinner. showConfirm,
 * showUpload and showTokenDialog only pick strings and call showNotification. Button clicks arrive
 * through the small listener classes in this package, which call the package-private onXxxClick
 * methods here. onOkClick and onCancelClick tag the tapped view "ok" or "cancel" before passing
 * the click on. activeTokenDialog is shared static state that keeps at most one token dialog
 * pending at a time.
 */
package com.sina.app.comic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.igexin.sdk.PushManager;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.guide.LoginSession;
import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.adapter.ActionSheetAdapter;
import com.sina.app.comic.utils.DeviceUtils;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共Dialog
 */

public class CommonDialogs {
    /**
     * Token dialog being shown. While non-null, showTokenDialog does nothing; onTokenDialogClick
     * resets it, and so does showTokenDialog when the dialog could not be shown.
     */
    public static Dialog activeTokenDialog;

    /**
     * A message dialog is just a loading dialog with text; it is left focusable and returned
     * without being shown.
     */
    public static Dialog showMessage(Context context, String message) {
        return showLoading(context, message, false);
    }

    /**
     * 登录提醒
     * *
     */
    public static Dialog showConfirm(Context context, String message, View.OnClickListener listener) {
        // Login prompt with a fixed title and fixed button strings. isUpdate is false, so the
        // listener hears only ok clicks, never cancel.
        Resources resource = context.getResources();
        return CommonDialogs.showNotification(context, resource.getString(R.string.login_title), message
                , resource.getString(R.string.login), resource.getString(R.string.cancel), false, listener);
    }

    /**
     * Shows the dialog only when context is an Activity that is not finishing; otherwise the
     * dialog is built and returned unshown, which callers can detect with isShowing. The listener
     * gets ok clicks with the button tagged "ok", and it gets cancel clicks only when isUpdate is
     * true.
     */
    public static Dialog showNotification(Context context, String title, String content, String okText, String cancelText, boolean isUpdate, View.OnClickListener listener) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View dialogNotificationView = mInflater.inflate(R.layout.dialog_notification, null);
        RelativeLayout viewRoot = (RelativeLayout) dialogNotificationView.findViewById(R.id.viewRoot);
        TextView textTitle = (TextView) dialogNotificationView.findViewById(R.id.textTitle);
        TextView textContent = (TextView) dialogNotificationView.findViewById(R.id.textContent);
        TextView textOk = (TextView) dialogNotificationView.findViewById(R.id.textOk);
        TextView textCancel = (TextView) dialogNotificationView.findViewById(R.id.textCancel);
        ImageView imgCancel = (ImageView) dialogNotificationView.findViewById(R.id.imgCancel);

        // An empty title falls back to the default notification title string.
        if (StringUtils.isEmpty(title)) {
            textTitle.setText(context.getString(R.string.notification_title));
        } else {
            textTitle.setText(title);
        }

        if (StringUtils.isEmpty(content)) {
            textContent.setVisibility(View.GONE);
        } else {
            textContent.setVisibility(View.VISIBLE);
            textContent.setText(content);
            textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        if (StringUtils.isEmpty(okText)) {
            textOk.setVisibility(View.GONE);
        } else {
            textOk.setVisibility(View.VISIBLE);
            textOk.setText(okText);
        }

        if (StringUtils.isEmpty(cancelText)) {
            textCancel.setVisibility(View.GONE);
        } else {
            textCancel.setVisibility(View.VISIBLE);
            textCancel.setText(cancelText);
        }

        // An empty cancelText swaps the cancel text for the close image, which only dismisses. The
        // ok button is made visible in both branches, overriding the GONE set above for an empty
        // okText.
        if (textCancel.getVisibility() == View.INVISIBLE || textCancel.getVisibility() == View.GONE) {
            textCancel.setVisibility(View.GONE);
            imgCancel.setVisibility(View.VISIBLE);
            textOk.setVisibility(View.VISIBLE);
        } else {
            textCancel.setVisibility(View.VISIBLE);
            imgCancel.setVisibility(View.GONE);
            textOk.setVisibility(View.VISIBLE);
        }

        final Dialog dialog = new Dialog(context, R.style.notificationStyle);
        // Back presses and outside touches are ignored, so the dialog closes only through its
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(viewRoot, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        textCancel.setOnClickListener(NotificationCancelListener.create(dialog, listener, isUpdate, dialogNotificationView));
        imgCancel.setOnClickListener(CloseDialogClickListener.create(dialog));
        textOk.setOnClickListener(ConfirmClickListener.create(dialog, listener));

        if (context instanceof Activity
                && !((Activity) context).isFinishing()) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * Built but not shown; the caller must call show(). The title row and the cancel row are
     * exclusive: an empty cancelText shows the title row and hides cancel; otherwise the cancel
     * row shows and the title is hidden, even when it is non-empty.
     */
    public static Dialog showActionSheet(Context context, String title, String cancelText, String[] nameList, TouchBgRvAdapter.OnItemClickListener listener) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < nameList.length; i++) {
            list.add(nameList[i]);
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewRoot = mInflater.inflate(R.layout.dialog_action_sheet, null);
        RelativeLayout rlDialogActionSheet = (RelativeLayout) viewRoot.findViewById(R.id.rlDialogActionSheet);

        LinearLayout llTitle = (LinearLayout) viewRoot.findViewById(R.id.llTitle);
        LinearLayout llCanCel = (LinearLayout) viewRoot.findViewById(R.id.llCancel);

        TextView textTitle = (TextView) viewRoot.findViewById(R.id.textTitle);
        TextView textCancel = (TextView) viewRoot.findViewById(R.id.textCancel);

        View viewLin = viewRoot.findViewById(R.id.viewLin);
        View viewTitleLin = viewRoot.findViewById(R.id.viewTitleLin);

        if (StringUtils.isEmpty(cancelText)) {
            viewLin.setVisibility(View.GONE);
            llCanCel.setVisibility(View.GONE);
            textCancel.setVisibility(View.GONE);

            textTitle.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.VISIBLE);
            viewTitleLin.setVisibility(View.VISIBLE);

        } else {
            viewLin.setVisibility(View.VISIBLE);
            llCanCel.setVisibility(View.VISIBLE);
            textCancel.setVisibility(View.VISIBLE);

            textTitle.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            viewTitleLin.setVisibility(View.GONE);
        }

        textTitle.setText(title);
        textCancel.setText(cancelText);

        RecyclerView recyclerView = (RecyclerView) viewRoot.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Dividers are added only when there are at least two items.
        if (list.size() > 1)
            recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));

        ActionSheetAdapter adapter = new ActionSheetAdapter(context);
        adapter.setNames(list);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(listener);

        final Dialog sheetDialog = new Dialog(context, R.style.LoadingDialogStyle);
        sheetDialog.setCancelable(true);
        // A back press closes the sheet, but an outside touch does not.
        sheetDialog.setCanceledOnTouchOutside(false);
        sheetDialog.setContentView(rlDialogActionSheet, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llCanCel.setOnClickListener(DismissClickListener.create(sheetDialog));

        return sheetDialog;
    }

    /**
     * Returned unshown; an empty or null message hides the text line. notCancelable does not
     * change setCancelable; it marks the window as unable to take input focus.
     */
    public static Dialog showLoading(Context context, String message, boolean notCancelable) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View viewDialog = mInflater.inflate(R.layout.dialog_loading, null);
        LinearLayout dialog_loading_view = (LinearLayout) viewDialog.findViewById(R.id.dialog_loading_view);
        TextView tipTextView = (TextView) viewDialog.findViewById(R.id.tipTextView);
        if (TextUtils.isEmpty(message)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
        }
        final Dialog loadingDialog = new Dialog(context, R.style.LoadingDialogStyle);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(dialog_loading_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (notCancelable) {
            loadingDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        return loadingDialog;
    }

    /**
     * 检查更新
     * *
     */
    public static Dialog showUpload(Context context, String content, boolean isForceUpdate, View.OnClickListener listener) {
        // Update prompt; a forced update gets a different cancel label. isUpdate is true, so the
        // listener also receives cancel clicks. It gets the "ok"-tagged button for ok clicks and
        // the dialog's root view for cancel clicks.
        Resources resource = context.getResources();
        String title = resource.getString(R.string.upload_title);
        String update = resource.getString(R.string.upload_positive);
        String cancel = isForceUpdate ? resource.getString(R.string.upload_negative_force) : resource.getString(R.string.upload_negative);
        return CommonDialogs.showNotification(context, title, content, update, cancel, true, listener);
    }

    /**
     * 令牌失效
     * *
     */
    public static void showTokenDialog(Context context) {
        // While a token dialog is pending, repeat calls do nothing at all, including the logout
        // steps below.
        if (activeTokenDialog == null) {
            Resources resource = context.getResources();
            String title = resource.getString(R.string.token_dialog_title);
            String content = resource.getString(R.string.token_dialog_invalid);
            String update = resource.getString(R.string.token_dialog_relogin);
            String cancel = resource.getString(R.string.upload_negative_force);
            // Relogin dialog built through showNotification with isUpdate true, so both buttons
            // reach onTokenDialogClick.
            activeTokenDialog = CommonDialogs.showNotification(context, title, content, update, cancel, true, TokenDialogClickListener.create(context));
            // A dialog that could not be shown, for example from a non-Activity context, is
            // dropped so the next call tries again.
            if (!activeTokenDialog.isShowing()) {
                activeTokenDialog = null;
            }
            // These logout steps run whether or not the dialog appeared. User info and the session
            // are cleared, and the push alias is rebound to the device id. Dots are cleared, and
            // the bus events "Dot Update" and "LOGIN" with 0 are posted.
            UserInfo.clear();
            LoginSession.clearSession(context);
            String deviceId = DeviceUtils.getDeviceId();
            PushManager.getInstance().bindAlias(VdmApplication.instance, deviceId);
            DotManager.clearAllDots();
            RxBus.get().post("Dot Update", new DotBean());
            RxBus.get().post("LOGIN", 0);
        }
    }

    /**
     * 点击确认按钮时
     */
    static void onOkClick(Dialog dialog, View.OnClickListener listener, View v) {
        // The tag is set before dismissing and calling the listener, so a listener such as
        // onTokenDialogClick can tell ok clicks from other clicks.
        v.setTag("ok");
        if (dialog != null) {
            dialog.dismiss();
        }
        //将是否更新的点击事件传递出去
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * 点击取消按钮时
     */
    static void onCancelClick(Dialog dialog, View.OnClickListener listener, boolean isUpdate, View dialogView, View v) {
        v.setTag("cancel");
        if (dialog != null) {
            dialog.dismiss();
        }
        //将是否更新的点击事件传递出去
        if (listener != null && isUpdate) {
            listener.onClick(dialogView);
        }
    }

    /**
     * 点击令牌对话框按钮事件
     */
    static void onTokenDialogClick(Context context, View v) {
        // Any view not tagged "ok" counts as a decline. Both branches clear activeTokenDialog, so
        // a later token failure can show a new dialog.
        if ("ok".equals((String) v.getTag())) {
            activeTokenDialog = null;
            LoginActivity.startWithType(context, "FINISH");
        } else {
            activeTokenDialog = null;
            AccountController.getInstance().onReloginDeclined(context);
        }
    }

    /**
     * Handler for the close image; a null dialog is ignored.
     */
    static void onCloseClick(Dialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handler for the action sheet's cancel row; it does the same null-tolerant dismiss as
     * onCloseClick.
     */
    static void onDismissClick(Dialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
