/*
 * Supplies the shared lifecycle for the reader dialogs: a title-less style, inflating the subclass
 * layout from getLayoutId, binding its views with ButterKnife, then calling initView. The binding
 * is released when the view is destroyed.
 */
package com.sina.app.comic.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vdm.app.comic.R;

public abstract class BaseDialog extends DialogFragment {
    private Unbinder unbinder;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ReaderDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops any layout params tied to a container; rootView stays
        // reachable to subclasses.
        rootView = inflater.inflate(getLayoutId(), null);
        // A clickable root consumes touches that land on it.
        rootView.setClickable(true);
        unbinder = ButterKnife.bind(this, rootView);
        // initView runs after binding, so subclasses can use their bound fields there.
        initView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null)
            unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);
}
