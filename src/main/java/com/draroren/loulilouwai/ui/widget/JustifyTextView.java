/*
 * Draws a TextView's text itself, reusing the layout's line breaks without calling the superclass
 * drawing. Each line except the last that does not end in a newline gets its leftover width spread
 * evenly between characters; other lines are drawn plainly from x = 0. baselineY is shared with
 * drawJustifiedLine and advances one computed line height per line.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    /**
     * Baseline of the line being drawn; onDraw sets and advances it and drawJustifiedLine reads
     * it, so it holds a meaningful value only during a draw pass.
     */
    private int baselineY;
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;
        // The first baseline sits one text size below the top of the view.
        baselineY += getTextSize();

        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight =  (int) Math.ceil(fm.descent - fm.ascent);
            // Example: descent minus ascent of 20.3 rounds up to 21; with multiplier 1.2 and add 2
            // that gives 27.2, truncated to 27 pixels per line.
            int perLineHeight = (int) (textHeight * layout.getSpacingMultiplier()
                    + layout.getSpacingAdd());
            for (int i = 0; i < layout.getLineCount(); i++) { //循环每一行
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                if (i < layout.getLineCount() - 1) { //不是最后一行
                    if (shouldJustify(line)) {
                    	drawJustifiedLine(canvas,lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, baselineY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += perLineHeight;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
    	  float x = 0.00f;
        // 判断是否以空格开头
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText("  ", 0, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ",getPaint());
            // Skips the two characters that were checked as spaces and drawn above.
            line = line.substring(2);
        }
        // The gap count is one less than the remaining characters while width covers the whole
        // line; e.g. viewWidth 300, width 270 and 11 characters give d = 30 / 10 = 3 pixels after
        // each character.
        int len = line.length() -1;
        float d;
        int perline = 0;
        // 行首的两个全角空格作为整体绘制
        if(line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　'){
           String l = line.substring(0, 2);
           float w = StaticLayout.getDesiredWidth(l,getPaint());
           canvas.drawText(l, x, baselineY, getPaint());
           x+= w;
           perline = 2;
        }
        // 平均分散字之间的间距以填满一行
        d = (viewWidth - width) / len;
        for (int i = perline; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            // The gap is added after every character, including the last, where it is never used.
            x += cw + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        // 判断是否以空格开头
        return (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ');
    }
    
    private boolean shouldJustify(String line) {
        // 判断该行是否可以 "Justify", 如果是段尾就不 "Justify"
        if (line == null || line.length() == 0) {
            return false;
        }
        return line.charAt(line.length() - 1) != '\n';
    }
}
