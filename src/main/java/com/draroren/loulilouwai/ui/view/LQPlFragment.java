/*
 * Hosts a two-tab comments screen. A ViewPager holds a received-comments list and a reply-comments
 * list, and two header layouts above it act as tabs. Clicking a header marks it selected and moves
 * the pager. A page change reaches onPageSelected, which animates the pager and restyles the
 * headers the same way. Header styling lives only in updateTabs, and the currentTab and
 * scrollState fields are written by both the click handler and the page listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.UntitledFragmentListPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LQPlFragment extends BaseFragment{
    private ViewPager viewPager;
    
    // 接受到的评论
    private LinearLayout receivedLayout;
    private TextView receivedIcon;
    private ImageView receivedLine;
    
    // 回复的评论
    private LinearLayout replyLayout;
    private TextView replyIcon;
    private ImageView replyLine;
    
    private UntitledFragmentListPagerAdapter pagerAdapter;
    
    /**
     * Pager pages in order: index 0 is received and index 1 is reply. The tab indices in onClick
     * and updateTabs follow this order.
     */
    private List<Fragment>fragments = new ArrayList<Fragment>();
    
    private int currentTab;	// 当前页面
    private int offset = 0;	//动画图片偏移量
    private int tabWidth = 0;
    /**
     * Holds the last scroll state reported to the listener, and after a page selection it holds
     * the selected page index instead.
     */
    private int scrollState = 0;
    
    private LQReceivedPlListFragment receivedFragment;
	private LQReplyPlListFragment replyFragment;
    
     
    public LQPlFragment(Activity activity) {
	    this.hostActivity = activity;
    }
	
	public LQPlFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.lq_pl_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // initView must run first, because setClickListeners and initPages use the views it finds.
        setTitle("评论");
        setLeftBtnVisible();
        initView();
        setClickListeners();
        initPages();
	}
	 
	public void initView() {
		View view = getView();
		receivedLayout = (LinearLayout) view.findViewById(R.id.lq_pl_layout_received_pl_layout);
		receivedIcon = (TextView) view.findViewById(R.id.lq_pl_layout_received_pl_layout_img);
		receivedLine = (ImageView) view.findViewById(R.id.lq_pl_layout_received_pl_layout_xian);
		
		replyLayout = (LinearLayout) view.findViewById(R.id.lq_pl_layout_reply_pl_layout);
		replyIcon = (TextView) view.findViewById(R.id.lq_pl_layout_reply_pl_layout_img);
		replyLine = (ImageView) view.findViewById(R.id.lq_pl_layout_reply_pl_layout_xian);
		
		// Marks tab 0 as selected to match setCurrentItem(0) in initPages.
		receivedIcon.setBackgroundResource(R.drawable.down_arrow);
		
		viewPager = (ViewPager) view.findViewById(R.id.lq_pl_layout_mViewPager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void initPages() {
		// Clearing first keeps the list at exactly two pages if this runs again on a recreated
		// view.
		if (fragments.size() != 0)
        {
            fragments.clear();
        }
        
		receivedFragment = new LQReceivedPlListFragment(hostActivity);
		fragments.add(receivedFragment);
		replyFragment = new LQReplyPlListFragment(hostActivity);
		fragments.add(replyFragment);
		
		// The child fragment manager ties the page fragments to this fragment instead of to the
		// activity.
		pagerAdapter = new UntitledFragmentListPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
	}
	
	private void setClickListeners() {
		// Both headers report to this fragment's onClick.
		receivedLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi") 
	@Override
    public void onClick(View view) {
		super.onClick(view);
        switch (view.getId()) {
        	// 接受的评论
	        case R.id.lq_pl_layout_received_pl_layout:
	        	// updateTabs restyles at once. setCurrentItem then fires onPageSelected only if
	        	// the page actually changes, which restyles again with the same index.
	        	updateTabs(0);
				currentTab = 0;
				viewPager.setCurrentItem(0);
	            break;
	        case R.id.lq_pl_layout_reply_pl_layout:
	        	updateTabs(1);
				currentTab = 1;
				viewPager.setCurrentItem(1);
	            break;
        }
	}
	
	/**
	 * Index 0 gives the received header the arrow and blue line and gives the reply header the
	 * plain look, and index 1 swaps them. Any other value changes nothing.
	 */
	private void updateTabs(int i)
	{
		if (i == 0) {
			receivedIcon.setBackgroundResource(R.drawable.down_arrow);
			replyIcon.setBackgroundResource(R.drawable.mine_more_btn);
			receivedLine.setBackgroundResource(R.drawable.blue_line);
			replyLine.setBackgroundResource(R.drawable.mine_horizontal);
		} else if (i == 1) {
			receivedIcon.setBackgroundResource(R.drawable.mine_more_btn);
			replyIcon.setBackgroundResource(R.drawable.down_arrow);
			receivedLine.setBackgroundResource(R.drawable.mine_horizontal);
			replyLine.setBackgroundResource(R.drawable.blue_line);
		}
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * one and two are computed once, when the listener is created, from offset and tabWidth as
		 * they stand at that moment. With offset 5 and tabWidth 100, one is 110 and two is 220.
		 */
		int one = offset * 2 + tabWidth;
        int two = one * 2;
        
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Stores the raw scroll state, which is one of the ViewPager SCROLL_STATE constants.
			scrollState = arg0;
			if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				currentTab = 1;
				replyLayout.setFocusable(true);
			} else if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				currentTab = 0;
				receivedLayout.setFocusable(true);
			}
        }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtils.i ("onPageScrolled" + arg0);
        }

		@Override
		public void onPageSelected(int arg0) {
			 // The x move runs from one times scrollState to one times the new page, so
			 // scrollState must still hold its earlier value here; it is overwritten with the page
			 // index right after. With one at 110, going from page 0 to page 1 slides from 0 to
			 // 110.
			 Animation animation = new TranslateAnimation(one * scrollState,one * arg0, 0, 0);
	         scrollState = arg0;
	         // setFillAfter keeps the pager at the end position once the 300 ms animation
	         // finishes.
	         animation.setFillAfter(true);		
	         animation.setDuration(300);
	         viewPager.startAnimation(animation);
	         updateTabs(arg0);
        }
    }
}
