/*
 * Shows the about screen: a titled toolbar, a version label filled from the installed package's
 * version name, and a link text that opens the URL found in it when tapped. initData reads the
 * bound view fields, so it depends on them being set before it runs.
 */
package com.sina.app.comic.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textLink)
    TextView mTextlink;

    @BindView(R.id.textVersion)
    TextView mTextVersion;

    private LinkTextHelper linkHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        // 设置标题
        setupToolbar(mToolbar, "关于");

        // 设置版本号
        String versionName = getVersionName();
        // getVersionName falls back to an empty string when the lookup fails, so the label is left
        // as laid out rather than showing a bare "V".
        if (!StringUtils.isEmpty(versionName)) {
            mTextVersion.setText("V" + versionName);
        }

        // 设置链接
        setupLinkText();
    }

    private void setupLinkText() {
        // 可选中
        mTextlink.setTextIsSelectable(true);

        linkHelper = new LinkTextHelper(this);
        // The span runs from 0 to the full text length, so a tap anywhere in the text triggers the
        // listener.
        linkHelper.setClickSpan(mTextlink, 0, mTextlink.getText().toString().length(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is pulled from the text at tap time, not at setup, so it follows
                        // whatever the view currently shows.
                        final Uri uri = Uri.parse(StringUtils.extractUrl(mTextlink.getText().toString()));
                        ActivityUtils.openUri(AboutActivity.this, uri);
                    }
                });
    }

    private String getVersionName() {
        String versionName = "";
        // Any failure in the package lookup is printed and swallowed, and the empty default is
        // returned.
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected String getPageName() {
        // Returns the simple class name, here "AboutActivity", as the page name.
        return getClass().getSimpleName();
    }
}
