/*
 * EditText that watches its own edits: it strips every space with a toast, and rejects an inserted
 * run of two or more chars that holds a char outside the allowed set by restoring the text saved
 * just before the edit. beforeTextChanged records that text, onTextChanged checks the edit, and
 * the ignoreChange flag lets the restoring setText pass without being checked or overwriting the
 * saved text.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 *
 * 输入包含emoji表情控制的Edittext控件
 *
 **/
public class ContainsEmojiEditText extends EditText {

    /**
     * Kept for showing the toasts.
     */
    Context context;

    /**
     * Set just before the restoring setText; the next onTextChanged clears it, so only that one
     * change is skipped.
     */
    boolean ignoreChange;// 表示监听文本输入改变的标志
    int lastSelection;// 输入光标所在位置
    String lastText;// 输入文本


    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTextWatcher();
    }


    /**
     * ContainsEmojiEditText控制文本输入框输入表情监听处理
     */
    private void initTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreChange) {
                    if (s.toString().contains(" ")) {
                        Toast.makeText(context, "昵称中不能带有空格", Toast.LENGTH_SHORT).show();
                        // Splitting on a space and joining the pieces drops every space, so "a b "
                        // gives "ab"; the setText re-enters this listener with the space-free
                        // text.
                        String[] str = s.toString().split(" ");
                        String str1 = "";
                        for (int i = 0; i < str.length; i++) {
                            str1 += str[i];
                        }
                        setText(str1);
                        // Puts the cursor at the offset where the edit that brought the space
                        // began.
                        setSelection(start);
                    }
                    // Only the run inserted at the change start is checked, and the bound keeps
                    // subSequence inside s.
                    if (count >= 2 && start + count <= s.length()) {// 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start + count);
                        // A supplementary character, such as most emoji, is stored as two
                        // surrogate chars, and those fall outside the allowed ranges.
                        if (containsEmoji(input.toString())) {
                            // Set before setText so the callbacks it fires neither re-check the
                            // restored text nor replace lastText.
                            ignoreChange = true;
                            Toast.makeText(context, "昵称中不能带有表情符号", Toast.LENGTH_SHORT).show();
                            setText(lastText);
                            CharSequence text = getText();
                            // Moves the cursor to the end of the restored text, only when that
                            // text is non-empty.
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                int endIndex = text.length();
                                if (endIndex > 0)
                                    Selection.setSelection(spanText, endIndex);
                            }
                        }
                    }
                } else {
                    ignoreChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped while ignoreChange is set, so lastText keeps the text from before the
                // rejected edit.
                if (!ignoreChange) {
                    lastSelection = getSelectionEnd();
                    lastText = s.toString();// 输入文本
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isAllowedChar rejects; an empty string gives false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAllowedChar(char ch) {
        // Allows NUL, tab, LF, CR and the ranges 0x20..0xD7FF and 0xE000..0xFFFD; surrogate halves
        // 0xD800..0xDFFF, other chars below 0x20, and 0xFFFE and 0xFFFF are rejected.
        return ((ch == 0x0) ||
                (ch == 0x9) ||
                (ch == 0xA) ||
                (ch == 0xD) ||
                ((ch >= 0x20) && (ch <= 0xD7FF)) ||
                ((ch >= 0xE000) && (ch <= 0xFFFD)) ||
                ((ch >= 0x10000) && (ch <= 0x10FFFF)));
    }
}
