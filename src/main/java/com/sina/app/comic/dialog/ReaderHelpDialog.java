/*
 * Reader help overlay that picks its layout by screen orientation and comic mode, and closes on
 * any tap of its root view.
 */
package com.sina.app.comic.dialog;

import android.content.res.Configuration;
import android.view.View;

import com.sina.app.comic.utils.ComicSettings;
import com.vdm.app.comic.R;

public class ReaderHelpDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        // Portrait with comic mode 1 gets the scroll help, and anything else gets the pager help;
        // each call also clears the matching first-time flag in ComicSettings.
        int layout;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && ComicSettings.getComicMode() == 1){
            layout = R.layout.dialog_reader_scroll_help;
            ComicSettings.setScrollHelpFirst(false);
        }else{
            layout = R.layout.dialog_reader_pager_help;
            ComicSettings.setPagerHelpFirst(false);
        }
        return layout;
    }

    @Override
    protected void initView(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderHelpDialog.this.dismiss();
            }
        });
    }
}
