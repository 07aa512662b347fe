/*
 * An EditText that undoes any single change inserting two or more chars when one of them falls
 * outside the allowed ranges, such as the surrogate halves that encode characters above U+FFFF. A
 * watcher snapshots the text before each change and checks the inserted span afterwards. On a hit
 * it puts the snapshot back and moves the cursor to the end.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 监听用户输入EditText类,处理表情.
 */
public class ContainsEmojiEditText extends EditText {
    private String lastText;
    private int cursorPosition;
    /**
     * True while setText(lastText) runs, so the watcher calls it triggers neither overwrite the
     * snapshot nor check the restored text.
     */
    private boolean restoring;
    private Context context;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        addWatcher();
    }

    /**
     * 注册EditText值变化的Watcher监听emoji表情
     */
    private void addWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!restoring) {
                    cursorPosition = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoring) {

                    // One-char inserts are not checked; a character above U+FFFF is a surrogate
                    // pair, so it arrives as two chars.
                    if (count >= 2) {
                        if (containsEmoji(s.subSequence(
                                start, start
                                        + count).toString())) {
                            restoring = true;
                            // setText re-enters the watcher: beforeTextChanged skips its snapshot
                            // and onTextChanged takes the else branch, which clears restoring.
                            setText(lastText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否不是emoji表情
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isValidChar(char codePoint) {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. The surrogate
        // block 0xD800–0xDFFF, other control characters, 0xFFFE and 0xFFFF are rejected, so the
        // first half of any pair makes containsEmoji true.
        return ((codePoint == 0x0) || (codePoint == 0x9)
                || (codePoint == 0xA) || (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
}
