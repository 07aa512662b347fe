/*
 * Connects a WifiTransferDialog to its layout. The constructor finds each required view under
 * source and stores it in the matching target field. It also gives the dismiss, settings and
 * cancel views click listeners that call target.onClick. unbind undoes this by clearing the fields
 * and listeners and dropping the target, so it can run only once per binding.
 */
package com.sina.app.comic.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class WifiTransferDialog_ViewBinding<T extends WifiTransferDialog> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listeners set here.
     */
    private View dismissView;
    private View settingsView;
    private View cancelView;

    public WifiTransferDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the id is absent or the
        // view has another type.
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.popup_menu_title, "field 'mTxtTitle'", TextView.class);
        target.mTxtSubTitle = Utils.findRequiredViewAsType(source, R.id.popup_menu_subtitle, "field 'mTxtSubTitle'", TextView.class);
        target.mLoadingState = Utils.findRequiredViewAsType(source, R.id.popup_menu_loading, "field 'mLoadingState'", TextView.class);
        target.mTxtStateHint = Utils.findRequiredViewAsType(source, R.id.shared_wifi_state_hint, "field 'mTxtStateHint'", TextView.class);
        View view;
        // The view is looked up once, then both cast into the field and used as a click source.
        view = Utils.findRequiredView(source, R.id.shared_wifi_dismiss, "field 'mDismissImageView' and method 'onClick'");
        target.mDismissImageView = Utils.castView(view, R.id.shared_wifi_dismiss, "field 'mDismissImageView'", ImageView.class);
        dismissView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession. The
        // clicked view is passed on, so all three buttons share one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mMenuGroup = Utils.findRequiredViewAsType(source, R.id.shared_wifi_menu_group, "field 'mMenuGroup'", LinearLayout.class);
        target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.shared_wifi_address, "field 'mTxtAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shared_wifi_settings, "field 'mBtnWifiSettings' and method 'onClick'");
        target.mBtnWifiSettings = Utils.castView(view, R.id.shared_wifi_settings, "field 'mBtnWifiSettings'", TextView.class);
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.shared_wifi_cancel, "field 'mBtnWifiCancel' and method 'onClick'");
        target.mBtnWifiCancel = Utils.castView(view, R.id.shared_wifi_cancel, "field 'mBtnWifiCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, since the first call clears the target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxtTitle = null;
        target.mTxtSubTitle = null;
        target.mLoadingState = null;
        target.mTxtStateHint = null;
        target.mDismissImageView = null;
        target.mMenuGroup = null;
        target.mTxtAddress = null;
        target.mBtnWifiSettings = null;
        target.mBtnWifiCancel = null;

        // Removing the listeners stops the views from reaching the target through them after
        // unbinding.
        dismissView.setOnClickListener(null);
        dismissView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        // A null target marks this binding as unbound.
        this.target = null;
    }
}
