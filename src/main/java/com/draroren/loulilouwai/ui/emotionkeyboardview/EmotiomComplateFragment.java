/*
 * Shows one emoji set as swipeable pages of 7-column grids with a dot indicator. onCreateView
 * reads the set type from args, splits the set's names into groups of 20, builds one GridView per
 * group and hands the grids to a pager adapter. A page-change listener keeps the indicator in step
 * with the pager. Clicks on grid cells go to the listener from the shared
 * GlobalOnItemClickManagerUtils for the same type, which edits whatever EditText was last attached
 * there.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.draroren.loulilouwai.utils.EmotionUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class EmotiomComplateFragment extends BaseFragment {

    private ViewPager viewPager;
    private EmojiIndicatorView indicator;

    private com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionPagerAdapter adapter;

    /**
     * Passed to EmotionUtils.getEmojiMap, to every grid adapter and to every click listener, so
     * all pages of this fragment use the same set.
     */
    private int emotionMapType;//表情类型标志

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        //初始化view控件
        initViews(rootView);
        //绑定事件
        bindViews();
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_complate_emotion_layout);
        indicator = (EmojiIndicatorView) rootView.findViewById(R.id.ll_point_group);

        //获得表情类型参数
        emotionMapType = args.getInt("EMOTION_MAP_TYPE");
        //设置表情数据
        setUpEmotionGrids();
    }

    protected void bindViews() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last selected page so that its dot can be cleared. It starts at 0 to
            // match the dot that initIndicator marks first.
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 按每页20个表情生成GridView，并设置到ViewPager中
     */
    private void setUpEmotionGrids() {
        //获得相关数据
        int screenWidth = DisplayUtils.getScreenWidthPixels(getActivity());
        int spacing = DisplayUtils.dp2px(getActivity(), 12.0F);
        // Seven columns share the width with eight spacings: two outer paddings and six gaps
        // between items. For example, a 1080 px screen with 36 px spacing gives (1080 - 288) / 7 =
        // 113 px per item.
        int itemWidth = (screenWidth - spacing * 8) / 7;
        // Three rows of items, plus six spacings: the top and bottom padding (2) and two vertical
        // gaps that are each twice the spacing (4). With the numbers above this is 339 + 216 = 555
        // px.
        int gvHeight = itemWidth * 3 + spacing * 6;
        //将获得的数据封装到List中
        List<GridView> gridViews = new ArrayList<>();
        List<String> emotionNames = new ArrayList<>();
        //遍历所有的表情名字
        for (String emojiName : EmotionUtils.getEmojiMap(emotionMapType).keySet()) {
            emotionNames.add(emojiName);
            //每20个表情作为一组,同时添加到ViewPager对应的view集合中
            if ((emotionNames.size() % 20) == 0) {
                //动态获得一个GridView
                GridView gv = createGridView(emotionNames, screenWidth, spacing, itemWidth, gvHeight);
                gridViews.add(gv);

                //添加完一组表情,重新创建一个表情名字集合
                emotionNames = new ArrayList<String>();
            }
        }

        //判断最后是否有不足20个表情的剩余情况
        if (emotionNames.size() > 0) {
            GridView gv = createGridView(emotionNames, screenWidth, spacing, itemWidth, gvHeight);
            gridViews.add(gv);
        }

        //将表情组的gridViews添加到ViewPager中
        indicator.initIndicator(gridViews.size());
        adapter = new com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);

        //设置ViewPager的显示高度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        viewPager.setLayoutParams(linearParams);
    }

    /**
     * 创建一个GridView,将传入的表情名字加载到GridView中
     *
     * @param emotionNames 传递进来的表情名字集合
     */
    private GridView createGridView(List<String> emotionNames, int screenWidth, int padding, int itemWidth, int gvHeight) {
        final GridView gv = new GridView(getActivity());
        gv.setSelector(android.R.color.transparent);//设置点击后的状态是透明
        gv.setNumColumns(7);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);//水平间距
        // The gap is doubled vertically only, which is why gvHeight counts two spacings per row
        // gap.
        gv.setVerticalSpacing(padding * 2);//垂直间距2倍
        gv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, gvHeight));

        //给GridView设置表情图片
        com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionGridAdapter adapter = new com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionGridAdapter(getActivity(), emotionNames, itemWidth, emotionMapType);
        gv.setAdapter(adapter);

        //单击GridView的表情监听
        gv.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener(emotionMapType));
        return gv;
    }
}
