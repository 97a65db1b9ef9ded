/*
 * Shows the image URLs from the "entity" extra in a full-screen pager, opening at the index given
 * in the "id" extra, with a "current/total" label. onActivityCreated sets the order: read the
 * extras, find the views, attach the listeners, then build imageUrls and the adapter. Only after
 * that does it jump to the start page. The page listener and the start-up code write the same
 * currentIndex and label.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.widget.adapter.SamplePagerAdapter;
import com.draroren.loulilouwai.ui.widget.imageutil.HackyViewPager;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageViewPagerFragment extends BaseFragment {
	private ImageEntity imageEntity;
	private HackyViewPager viewPager;
	private TextView indexText;
	private TextView backButton;
	private String startId;
	private int currentIndex;
	private List<String>imageUrls;
	
	public ImageViewPagerFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public ImageViewPagerFragment(Activity hostActivity) {
		this.hostActivity = hostActivity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.image_view_pager_layout, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatusBarColor(R.color.black);
		// Must run before setupPager, which builds imageUrls from the entity read here.
		getIntent();
		initView();
		setClickListeners();
		setupPager();
		// With no "id" extra, the pager opens at the first image. For example, "2" opens item 2
		// and the label reads "3/N". Integer.valueOf throws on a non-numeric value.
		if(StringUtils.isEmpty(startId)){
			startId="0";
		}
		currentIndex= Integer.valueOf(startId);
		viewPager.setCurrentItem(currentIndex);
		indexText.setText((currentIndex + 1) + "/" + imageUrls.size());
	}

	public void getIntent() {
		// Both extras are read from the host activity's intent, which is why the fragment needs
		// hostActivity set.
		startId = hostActivity.getIntent().getStringExtra("id");
		imageEntity = (ImageEntity) hostActivity.getIntent().getSerializableExtra("entity");
		LogUtils.i("----"+imageEntity.getImageList().size());
	}

	public void initView() {
		View view = getView();
		backButton = (TextView) view.findViewById(R.id.image_view_pager_layout_left_btn);
		viewPager = (HackyViewPager) view.findViewById(R.id.hacky_view);
		indexText = (TextView) view.findViewById(R.id.view_index);
	}
	
	private void setClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back closes the host activity, and the fragment with it.
				hostActivity.finish();
			}
			
		});
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void setupPager() {
		imageUrls = new ArrayList<String>();
		// A null entity or an empty image list leaves imageUrls empty, so the pager has no pages.
		if(imageEntity != null && imageEntity.getImageList().size() > 0){
			for(int i = 0; i < imageEntity.getImageList().size(); i ++){
				imageUrls.add(imageEntity.getImageList().get(i));
			}
		}
		viewPager.setAdapter(new SamplePagerAdapter(hostActivity, imageUrls));
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The modulo keeps the index inside the list; with 5 images, position 7 gives index 2
			// and the label "3/5". An empty list gives index 0 and the label "1/0".
			if(imageUrls.size() > 0){
				currentIndex = position % imageUrls.size();
			}else{
				currentIndex = 0;
			}
			indexText.setText((currentIndex + 1) + "/" + imageUrls.size());
		}

	}
}
