package com.sina.app.comic.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.vdm.app.comic.R;

public class LinkTextHelper {

  Context context;

  public LinkTextHelper(Context context) {
    this.context = context;
  }

  public void setUrlClickable(TextView textView){
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    CharSequence text = textView.getText();
    // Text without spans cannot hold URL spans, so it is left as it is apart from the movement
    // method.
    if (text instanceof Spannable) {
      int end = text.length();

      Spannable sp = (Spannable) textView.getText();
      URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

      if (urls.length == 0) {
        return;
      }

      // The copy keeps the original spans, and the new spans are added on top of them. The
      // positions are read from sp, which is valid because the builder holds the same characters.
      SpannableStringBuilder style = new SpannableStringBuilder(text);

      for (URLSpan url : urls) {
        String link = url.getURL();
        // Only links starting with these prefixes are wrapped; any other link, such as mailto: or
        // tel:, keeps just its original URLSpan.
        if (link.indexOf("http://") == 0 || link.indexOf("https://") == 0 || link.indexOf("www.") ==0) {
          ClickableLinkSpan clickableSpan = new ClickableLinkSpan(context, link);
          int start = sp.getSpanStart(url);
          int end2 = sp.getSpanEnd(url);
          style.setSpan(clickableSpan, start, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(style);
      }
    }
  }

  public void setClickSpan(TextView textView, int start, int end, final View.OnClickListener listener) {
    // The text is trimmed before spanning, so start and end count from the first non-blank
    // character; for example, in "  Agree" the word Agree spans 0 to 5.
    String text = textView.getText().toString().trim();
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new ClickListenerSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    // A transparent highlight hides the default selection colour when a span is tapped.
    textView.setHighlightColor(Color.TRANSPARENT);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void setTwoClickSpans(TextView textView, int start, int end, final View.OnClickListener listener,
                               int start2, int end2, final View.OnClickListener listener2) {
    String text = textView.getText().toString().trim();
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new ClickListenerSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Each range gets its own listener and span, set independently of the first.
    spannableString.setSpan(new ClickListenerSpan(listener2), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(spannableString);
    textView.setHighlightColor(Color.TRANSPARENT);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }


  class ClickListenerSpan extends ClickableSpan {
    View.OnClickListener listener;

    public ClickListenerSpan(View.OnClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
      // A null listener leaves the span inert while keeping its styling.
      if (listener != null) {
        listener.onClick(widget);
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(context.getResources().getColor(R.color.common));
      ds.setUnderlineText(false);
    }
  }
}
