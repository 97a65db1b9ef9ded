/*
 * Draws a row of small dot views as a page indicator. initIndicator builds one dot per page and
 * marks the first as selected, and playByStartPointToNext moves the selected background from one
 * dot to another. Dot size and gap are fixed in dp and converted to px once, in the constructor.
 * initIndicator must run before any switch, because indicators is null until then.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draroren.loulilouwai.R;

import java.util.ArrayList;

public class EmojiIndicatorView extends LinearLayout {
    private Context context;
    private ArrayList<View> indicators;
    private int pointSizeDp = 6;
    private int pointSizePx;
    private int pointSpacingDp = 15;
    private int pointSpacingPx;
    
    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    /**
     * 初始化指示器
     */
    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 将dp转化为px，用户设置指示器原点大小
        pointSizePx = DisplayUtils.dp2px(context, pointSizeDp);
        // 将dp转化为px，用户设置指示器原点之前的间距
        pointSpacingPx = DisplayUtils.dp2px(context, pointSpacingDp);
    }

    /**
     * 初始化指示器，方便管理
     */
    public void initIndicator(int totalSize) {
        // Both the list and the child views are cleared, so calling this again rebuilds the row
        // instead of stacking dots; a totalSize of 0 leaves an empty row.
        indicators = new ArrayList<View>();
        removeAllViews();
        // 循环加入指示器view
        for (int i = 0; i < totalSize; i++) {
            View pointView = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSizePx, pointSizePx);
            // 如果不是第一个指示器则添加左边距
            if (i != 0) {
                // Only the gap before each dot is added, so n dots take n sizes plus n-1 gaps.
                layoutParams.leftMargin = pointSpacingPx;
            }
            pointView.setLayoutParams(layoutParams);
            // 默认第一个选中
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                pointView.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            indicators.add(pointView);
            addView(pointView);
        }
    }

    /**
     * 切换指示器，如从一个切换到另一个
     */
    public void playByStartPointToNext(int startPosition, int toNextPosition) {
        // 执行下一个，将当前变为选中状态，将之前的变成未选中状态
        if (startPosition < 0 || toNextPosition < 0 || toNextPosition == startPosition) {
            // A negative position, or equal positions, resets both to 0. Positions past the dot
            // count are not checked and throw from indicators.get.
            startPosition = toNextPosition = 0;
        }
        // 获得上个指示器，并设置背景
        View startPoint = indicators.get(startPosition);
        View toNextPoint = indicators.get(toNextPosition);
        // Only these two dots change, so every other dot keeps the state it already had.
        toNextPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        startPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }

}
