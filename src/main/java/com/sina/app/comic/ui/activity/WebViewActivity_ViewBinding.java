/*
 * Butter Knife binding for WebViewActivity. The constructor looks up the toolbar, title text,
 * WebView and progress bar by id in the source view and stores them in the activity's fields.
 * unbind clears those fields after the base binding has unbound.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> extends BaseActivity_ViewBinding<T> {
    public WebViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType fails with an error that names the field if the id is missing
        // from the layout or the view is of another type. Every field bound here must therefore
        // exist in activity_webview.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind so its fields can still be set to null
        // afterwards, even if the base binding drops its own reference.
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.webView = null;
        target.progressBar = null;
    }
}
