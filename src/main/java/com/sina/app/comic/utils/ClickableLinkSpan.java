/*
 * A clickable text span that, on tap, pulls a web link out of its stored text with
 * StringUtils.extractUrl and opens it through ActivityUtils, and draws its text in the app's
 * common colour without an underline.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vdm.app.comic.R;

public class ClickableLinkSpan extends ClickableSpan {

    private Context mContext;
    private String url;

    public ClickableLinkSpan(Context context, String url) {
        this.mContext = context;
        this.url = url;
    }

    /**
     * 打开从文字中截取到的链接
     */
    @Override
    public void onClick(View widget) {
        LogUtils.log(ClickableLinkSpan.class.getSimpleName(), "当前截取的链接：" + " " + StringUtils.extractUrl(url));
        // extractUrl returns an empty string when no usable link is found, so nothing is opened
        // then; the extraction runs again for the log, the check and the open.
        if (!StringUtils.isEmpty(StringUtils.extractUrl(url))) {
            ActivityUtils.openUri(mContext, Uri.parse(StringUtils.extractUrl(url)));
        }

    }

    /**
     * 设置文字的显示效果
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link colour and underline; the two lines after it
        // override both.
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(R.color.common));
        ds.setUnderlineText(false);
    }

}
