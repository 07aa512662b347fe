/*
 * Builds the Wi-Fi transfer dialog from its layout and binds the views and the click handler with
 * ButterKnife. builder() has to be called before any other method, because the dialog and the
 * views are null until it runs. show() refreshes the state from WebService.getAddress and then
 * registers for connectivity broadcasts and RxBus events. Any dismiss, whichever way it happens,
 * undoes that registration. Between those two points, every connectivity change and every received
 * file rewrites the same status views.
 */
package com.sina.app.comic.control;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sina.app.comic.service.WebService;
import com.vdm.app.comic.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Dialog of the Wi-Fi transfer started from the local tab. With Wi-Fi it shows the address of
 * WebService to open in a browser, and the name of each zip received; without Wi-Fi it says so and
 * offers the Wi-Fi settings. It follows connectivity changes while shown. Closing it leaves the
 * server running; the local tab stops it.
 */
public class WifiTransferDialog {
    @BindView(R.id.popup_menu_title)
    TextView mTxtTitle;
    @BindView(R.id.popup_menu_subtitle)
    TextView mTxtSubTitle;
    @BindView(R.id.popup_menu_loading)
    TextView mLoadingState;
    @BindView(R.id.shared_wifi_state_hint)
    TextView mTxtStateHint;
    @BindView(R.id.shared_wifi_dismiss)
    ImageView mDismissImageView;
    @BindView(R.id.shared_wifi_menu_group)
    LinearLayout mMenuGroup;
    @BindView(R.id.shared_wifi_address)
    TextView mTxtAddress;
    @BindView(R.id.shared_wifi_settings)
    TextView mBtnWifiSettings;
    @BindView(R.id.shared_wifi_cancel)
    TextView mBtnWifiCancel;

    private final Context context;
    private Dialog dialog;
    /**
     * True while the network receiver and the RxBus subscription are registered. It stops a second
     * show() from registering them twice, and it stops dismiss from unregistering a receiver that
     * was never registered, which Android rejects with an exception.
     */
    private boolean receiving;

    /**
     * Ignores the intent's contents and simply re-reads the address on every connectivity
     * broadcast.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    public WifiTransferDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout with no parent, then binds the fields of this object to the inflated
     * view. After this, setCancelable, setCanceledOnTouchOutside and show can be used.
     */
    public WifiTransferDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_transfer, null);
        ButterKnife.bind(this, view);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Runs for dismissal by the buttons, by back or by a touch outside, so every path releases
        // what show() registered.
        dialog.setOnDismissListener(d -> stopReceiving());
        return this;
    }

    public WifiTransferDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public WifiTransferDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // Runs before dialog.show() so the first frame already shows the current Wi-Fi state.
        updateState();
        if (!receiving) {
            receiving = true;
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            RxBus.get().register(this);
        }
        dialog.show();
    }

    private void stopReceiving() {
        if (receiving) {
            receiving = false;
            context.unregisterReceiver(networkReceiver);
            RxBus.get().unregister(this);
        }
    }

    /**
     * A null address is treated as having no Wi-Fi. The address is then hidden and the settings
     * and cancel group is shown; a non-null address does the reverse.
     */
    private void updateState() {
        String address = WebService.getAddress(context);
        if (address != null) {
            mLoadingState.setText(R.string.wifi_server_ready);
            mTxtStateHint.setText(R.string.wifi_address_hint);
            mTxtAddress.setText(address);
            mTxtAddress.setVisibility(View.VISIBLE);
            mMenuGroup.setVisibility(View.GONE);
        } else {
            mLoadingState.setText(R.string.wifi_disconnected);
            mTxtStateHint.setText(R.string.wifi_disconnected_hint);
            mTxtAddress.setVisibility(View.GONE);
            mMenuGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives file names posted under this tag. A null or empty name leaves the text unchanged. A
     * later connectivity change replaces the received message with the ready text.
     */
    @Subscribe(tags = {@Tag("LOAD BOOK LIST")})
    public void onBookReceived(String fileName) {
        if (fileName != null && !fileName.isEmpty()) {
            mLoadingState.setText(context.getString(R.string.wifi_received, fileName));
        }
    }

    @OnClick({R.id.shared_wifi_dismiss, R.id.shared_wifi_settings, R.id.shared_wifi_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the system Wi-Fi settings and leaves the dialog open, so the state updates
            // through the receiver once Wi-Fi changes.
            case R.id.shared_wifi_settings:
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.shared_wifi_dismiss:
            case R.id.shared_wifi_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
