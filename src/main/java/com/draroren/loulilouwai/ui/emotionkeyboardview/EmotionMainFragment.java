/*
 * Builds the emoji panel: a non-swiping pager with three emoji-set pages, a horizontal category
 * bar that switches pages, and an @ button that opens a user picker. bindToContentView must be
 * called before the view is created, because onCreateView casts contentView to EditText and wires
 * it into EmotionKeyboard and the shared click manager. The selected category index is stored in
 * SharedPreferences under CURRENT_POSITION_FLAG and read back on each click to find the icon to
 * clear. A user returned by the picker is passed to the AtListener set by the host.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.draroren.loulilouwai.ui.view.PublishAtListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择器
 */
@SuppressWarnings("all")
public class EmotionMainFragment extends BaseFragment {
	private int currentPosition = 0;// RecylerView当前选中项
	/**
	 * Read from args in onCreateView. Both branches below attach the same EditText to the click
	 * manager, and the else branch also binds it to the keyboard again.
	 */
	private boolean bindToEditText = true;
	List<Fragment> fragments = new ArrayList<>();
	private EmotionKeyboard emotionKeyboard;
	private View contentView;// 内容布局view,即除了表情布局或者软件盘布局以外的布局
	private NoHorizontalScrollerViewPager viewPager;
	private RecyclerView recyclerView;// 表情分类栏
	private EmotionCategoryAdapter categoryAdapter;// 表情分类栏适配器
	/**
	 * 跳转到at列表的按键
	 */
	private ImageView atButton;
	
	/**
	 * Applied to atButton only in initViews, so setAtGone and setAtVisible take effect only when
	 * called before the view is created. The default of 0 equals View.VISIBLE.
	 */
	private int atVisibility;

	private UserEntity atUser;

	private AtListener atListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_emotion, container, false);
		// If bind_to_edittext is absent, getBoolean returns false.
		bindToEditText = args.getBoolean("bind_to_edittext");
		// 初始化view控件
		initViews(rootView);
		// - 适配器;-接口实现;-点击添加表情
		emotionKeyboard = com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionKeyboard.with(getActivity()).setEmotionView(rootView.findViewById(R.id.ll_emotion_layout)).bindToContent(contentView)
				.bindToEditText(!bindToEditText ? ((EditText) contentView) : ((EditText) contentView)).bindToEmotionButton(rootView.findViewById(R.id.emotion_button)).build();
		// 绑定事件
		bindViews();
		// Must follow initViews, because it uses the viewPager and recyclerView found there.
		setUpPagesAndCategoryBar();

		// The manager is a single shared instance, so attaching here sends every emoji grid's
		// clicks to this fragment's EditText.
		GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
		if (bindToEditText) {// 绑定到EditText
			globalOnItemClickManager.attachToEditText(((EditText) contentView));
		} else {
			globalOnItemClickManager.attachToEditText(((EditText) contentView));
			emotionKeyboard.bindToEditText((EditText) contentView);
		}

		return rootView;
	}

	/**
	 * 绑定到内容布局文件(必须)
	 */
	public void bindToContentView(View contentView) {
		this.contentView = contentView;
	}

	@Override
	protected void initViews(View rootView) {
		// 初始化view控件
		viewPager = (NoHorizontalScrollerViewPager) rootView.findViewById(R.id.vp_emotionview_layout);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);
		atButton = (ImageView) rootView.findViewById(R.id.bar_image_at_btn);
		atButton.setVisibility(atVisibility);
	}

	protected void bindViews() {
		atButton.setOnClickListener(this);
	}

	/**
	 * setUpEmotionPages must run first, because the category bar gets one icon per entry in
	 * fragments.
	 */
	protected void setUpPagesAndCategoryBar() {
		// 把选择表情的fragment放入viewpager

		setUpEmotionPages();
		// 填充表情分类栏图标
		List<ImageModel> emotions = new ArrayList<>();
		// One icon per page: index 0 gets the selected smiley, index 1 a second icon, and any
		// later index a third. The three pages built above give three icons.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == 0) {
				ImageModel model = new ImageModel();
				model.imagePath = getResources().getDrawable(R.drawable.d_hehe);
				model.title = "经典笑脸";
				model.selected = true;
				emotions.add(model);
			} else if (i == 1) {
				ImageModel model = new ImageModel();
				model.imagePath = getResources().getDrawable(R.drawable.h_ye);
				model.title = "经典笑脸" + i;
				model.selected = false;
				emotions.add(model);
			} else {
				ImageModel model = new ImageModel();
				model.imagePath = getResources().getDrawable(R.drawable.lxh_buhaoyisi);
				model.title = "其他笑脸" + i;
				model.selected = false;
				emotions.add(model);
			}
		}

		// Storing 0 matches icon 0 being marked selected, so the first click clears the right
		// item.
		currentPosition = 0;
		SharedPreferencedUtils.setInteger(getActivity(), "CURRENT_POSITION_FLAG", currentPosition);
		categoryAdapter = new com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionCategoryAdapter(getActivity(), emotions);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(categoryAdapter);
		// A one-span GridLayoutManager with horizontal orientation lays the icons out in a single
		// scrolling row.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false));
		categoryAdapter.setOnClickItemListener(new com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionCategoryAdapter.OnClickItemListener() {
			@Override
			public void onItemClick(View view, int position, List<ImageModel> lists) {
				// The previous selection comes from SharedPreferences, not from a field, and it
				// must be a valid index of lists.
				int oldPosition = SharedPreferencedUtils.getInteger(getActivity(), "CURRENT_POSITION_FLAG", 0);
				lists.get(oldPosition).selected = false;
				currentPosition = position;
				lists.get(currentPosition).selected = true;
				SharedPreferencedUtils.setInteger(getActivity(), "CURRENT_POSITION_FLAG", currentPosition);
				// Both rows are refreshed. Clicking the icon that is already selected sets false
				// and then true on the same item, so it stays selected.
				categoryAdapter.notifyItemChanged(oldPosition);
				categoryAdapter.notifyItemChanged(currentPosition);
				// Passing false skips the scroll animation. The category index is used directly as
				// the page index.
				viewPager.setCurrentItem(position, false);
			}

			@Override
			public void onItemLongClick(View view, int position, List<ImageModel> lists) {

			}
		});
	}

	/**
	 * 创建三个表情Fragment并设置到ViewPager中
	 */
	private void setUpEmotionPages() {

		com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionFragmentFactory factory = com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionFragmentFactory.getSingleFactoryInstance();
		// Factory keys 1, 2 and 3 give the three pages, in the same order as the category icons;
		// the cast requires each key to yield an EmotiomComplateFragment.
		EmotiomComplateFragment fragment = (EmotiomComplateFragment) factory.getFragment(1);
		fragments.add(fragment);

		fragment = (EmotiomComplateFragment) factory.getFragment(2);// 第二个表情界面
		fragments.add(fragment);

		fragment = (EmotiomComplateFragment) factory.getFragment(3);// 第三个表情界面
		fragments.add(fragment);
		// The pager uses the child fragment manager, not the activity's fragment manager.
		com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionFragmentPagerAdapter adapter = new com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionFragmentPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 拦截物理回退键
	 */
	public boolean isInterceptBackPress() {
		// emotionKeyboard is assigned only in onCreateView, so calling this earlier throws a
		// NullPointerException.
		return emotionKeyboard.interceptBackPress();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bar_image_at_btn:
			// onActivityResult accepts the picker's answer only when both the request code and the
			// result code are 2017.
			startActivityForResult(new Intent(hostActivity, PublishAtListActivity.class), 2017);
			break;
		default:
			// ignore
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2017 && resultCode == 2017) {
			// The picked user arrives as the at_user extra. It is forwarded only when non-null,
			// and atListener must be set by then.
			atUser = (UserEntity) data.getSerializableExtra("at_user");
			if (atUser != null) {
				atListener.at(atUser);
			}
		}
	}

	public void setAtGone() {
		atVisibility = View.GONE;
	}

	public void setAtVisible() {
		atVisibility = View.VISIBLE;
	}

	/**
	 * At确定结果返回监听器
	 */
	public interface AtListener {
		void at(UserEntity user);
	}

	/**
	 * 设置@列表选择后的监听器
	 */
	public void setAtListener(AtListener listener) {
		atListener = listener;
	}

}
