/*
 * A share sheet whose only behavior here is closing: tapping the empty area or the cancel button
 * dismisses it.
 */
package com.sina.app.comic.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.vdm.app.comic.R;

public class ShareDialog extends BaseDialog {


    @BindView(R.id.viewEmpty)
    View mViewEmpty;
    @BindView(R.id.btnCancel)
    Button mBtnCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * The layout needs no setup after binding.
     */
    @Override
    protected void initView(View view) {
    }

    /**
     * Both bound ids lead to dismiss, so the view is not inspected.
     */
    @OnClick({R.id.viewEmpty, R.id.btnCancel})
    public void onClick(View view) {
        dismiss();
    }

}
