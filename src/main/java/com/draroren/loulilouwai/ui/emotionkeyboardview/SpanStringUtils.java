/*
 * Puts an image span from EmotionUtils over each bracketed emoji code in a text; codes without a
 * picture stay plain text.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.draroren.loulilouwai.utils.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes in a text ("[呵呵]") into their pictures, sized to the text.
 */
public class SpanStringUtils {
    /**
     * Matches one bracket pair with no bracket inside it, so "[a][b]" gives two codes and "[[a]"
     * matches only "[a]".
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        SpannableString span = new SpannableString(source);
        // Images are 1.3 times the text size, and the cast happens before the multiply: a text
        // size of 20.5 px gives 20 * 13 / 10 = 26.
        int size = (int) tv.getTextSize() * 13 / 10;
        Matcher m = CODE.matcher(source);
        while (m.find()) {
            int res = EmotionUtils.getImgByName(emotionType, m.group());
            // A result of -1 means this emotion type has no picture for the code, so that code
            // stays as text.
            if (res == -1) continue;
            Drawable d = context.getResources().getDrawable(res);
            d.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
