/*
 * Builds a skill square and an ad list below it. Nine of fourteen tiles in a square area are
 * picked at random, and each gets a random circle size and colour and a fixed skill label before
 * it scales into view. onActivityCreated binds the views, marks the fragment visible (which posts
 * refreshSquare) and starts loadAds, whose AdListRequest parses the server's "data" array and
 * passes it to the adapter through showAds. Tapping a tile opens SkillSquareListActivity with that
 * skill's id and name, and tapping an ad opens WebInfoActivity on its detail URL. refreshSquare
 * rebuilds the shared view lists on every visible hint, so initViews must have run first.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ADEntity;
import com.draroren.loulilouwai.core.entity.SkillEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.MyListView;
import com.draroren.loulilouwai.ui.widget.adapter.AdListAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SkillSquareFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	
    private LinearLayout squareLayout;
	ScrollView scrollView;
	private MyListView listView;
	private AdListAdapter adapter;
	private List<ADEntity> adList;
	private int page = 1;
	private List<SkillEntity> skills = new ArrayList<SkillEntity>();
	
	/**
	 * These are parallel lists of the fourteen layout ids for tile containers, circle images and
	 * labels, and the same index in each list names the parts of one tile.
	 */
	private List<Integer> squareIds = new ArrayList<Integer>();
	private List<Integer> imageIds = new ArrayList<Integer>();
	private List<Integer> textIds = new ArrayList<Integer>();
	
	/**
	 * These hold the tiles chosen by the latest refreshSquare in pick order, so index i in all
	 * three lists matches skills.get(i) and the label that tile shows.
	 */
	List<RelativeLayout> squareViews = new ArrayList<RelativeLayout>();
	private List<TextView> textViews = new ArrayList<TextView>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Set in onClick from the tapped tile and passed as the "id" and "name" extras that
	 * SkillSquareListFragment reads.
	 */
	private String selectedSkillId;
	private String selectedSkillName;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructed the fragment, so
	 * posted tasks run there.
	 */
	final Handler handler = new Handler();
	/**
	 * Overwritten by setUserVisibleHint and refreshSquare each time either of them posts a task.
	 */
	private Runnable refreshTask;
	
	public SkillSquareFragment(){}
	
	/**
	 * Keeps the host activity for the network request, the ad adapter and the intents this
	 * fragment starts.
	 */
	public SkillSquareFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.skill_square_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle("技能广场");
		initTitleBar();
		initViews();

		// Calling the hint directly after initViews triggers the first refreshSquare, and
		// getView() is usable here because onCreateView has already returned the layout.
		setUserVisibleHint(true);
		loadAds(true, true);
		postScrollTop();
	}

	/**
	 * The scroll is deferred with post so that it runs after work already queued on the view, such
	 * as layout, instead of inside onActivityCreated.
	 */
	private void postScrollTop() {
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * dialog becomes the request's cancelable flag while the progress dialog is always shown, and
	 * pull asks showAds to drop the old list; page is sent as a string, for example "1".
	 */
	private void loadAds(boolean dialog, boolean pull) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		AdListRequest request = new AdListRequest(activity,
				"请稍候...", true, dialog);
		if (pull) {
			page = 1;
		}
		request.resetList = pull;
		String url = "https://community.example/app/index.php?s=/Jmobile/Adv/villageLists";
		request.execute(url, params);
		LogUtils.log(url + "/json/" + params.toString());
	}
	
	/**
	 * parseResponse turns the server reply into a List<ADEntity>, which onSuccess casts back and
	 * shows.
	 */
	private class AdListRequest extends NetworkTask {

		public AdListRequest(Activity context, String progressMessage,
				boolean showDlg, boolean cancelable) {
			super(context, progressMessage, showDlg, cancelable);
		}

		/**
		 * Copied from the pull flag in loadAds; when true, showAds empties the adapter before
		 * adding rows.
		 */
		boolean resetList;

		@Override
		public Object parseResponse(JSONObject response) {
			return parseAds(response);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object resultObject) {
			showAds((List<ADEntity>) resultObject);
		}

		/**
		 * Reads each object of the "data" array into an ADEntity. A missing key or a non-array
		 * "data" throws, the exception is caught, and the ads parsed before the failure are
		 * returned, possibly as an empty list.
		 */
		public List<ADEntity> parseAds(JSONObject object) {
			List<ADEntity> tmpList = new ArrayList<ADEntity>();

			JSONArray adArray;
			try {
				adArray = object.getJSONArray("data");
				for (int i = 0; i < adArray.length(); i++) {
					JSONObject singleAd = adArray.getJSONObject(i);
					ADEntity ad = new ADEntity();

					ad.setId(singleAd.getString("id"));
					ad.setTitle(singleAd.getString("title"));
					ad.setMerchantName(singleAd.getString("merchant_name"));
					ad.setAddress(singleAd.getString("address"));
					ad.setImage(singleAd.getString("image"));
					ad.setSeeNumber(singleAd.getString("see_number"));

					tmpList.add(ad);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return tmpList;
		}

		/**
		 * Dismisses the progress dialog, then replaces or extends the fragment's adList before
		 * pushing it to the adapter. The parameter shadows the outer field, hence the qualified
		 * SkillSquareFragment.this.adList.
		 */
		public void showAds(List<ADEntity> adList) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Both a pull and page 1 start over: the adapter is emptied and the outer list is
			// dropped, so the branch below adopts the new list as is.
			if (resetList || page == 1) {
				adapter.clear();
				SkillSquareFragment.this.adList = null;
			}

			if (adList != null) {
				if (SkillSquareFragment.this.adList == null || page == 1) {
					SkillSquareFragment.this.adList = adList;
				} else {
					SkillSquareFragment.this.adList.addAll(adList);
				}
				notifyAdapter();
			}

		}

		@Override
		public void onError(VolleyError error) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}

	/**
	 * Appends ids in index order 0 to 13, which randomDistinct's picks use as positions; it runs
	 * again on each refresh after the lists are cleared.
	 */
	private void initIdLists() {
		squareIds.add(R.id.r0);
		squareIds.add(R.id.r1);
		squareIds.add(R.id.r2);
		squareIds.add(R.id.r3);
		squareIds.add(R.id.r4);
		squareIds.add(R.id.r5);
		squareIds.add(R.id.r6);
		squareIds.add(R.id.r7);
		squareIds.add(R.id.r8);
		squareIds.add(R.id.r9);
		squareIds.add(R.id.r10);
		squareIds.add(R.id.r11);
		squareIds.add(R.id.r12);
		squareIds.add(R.id.r13);
		
		imageIds.add(R.id.img0);
		imageIds.add(R.id.img1);
		imageIds.add(R.id.img2);
		imageIds.add(R.id.img3);
		imageIds.add(R.id.img4);
		imageIds.add(R.id.img5);
		imageIds.add(R.id.img6);
		imageIds.add(R.id.img7);
		imageIds.add(R.id.img8);
		imageIds.add(R.id.img9);
		imageIds.add(R.id.img10);
		imageIds.add(R.id.img11);
		imageIds.add(R.id.img12);
		imageIds.add(R.id.img13);

		textIds.add(R.id.tv0);
		textIds.add(R.id.tv1);
		textIds.add(R.id.tv2);
		textIds.add(R.id.tv3);
		textIds.add(R.id.tv4);
		textIds.add(R.id.tv5);
		textIds.add(R.id.tv6);
		textIds.add(R.id.tv7);
		textIds.add(R.id.tv8);
		textIds.add(R.id.tv9);
		textIds.add(R.id.tv10);
		textIds.add(R.id.tv11);
		textIds.add(R.id.tv12);
		textIds.add(R.id.tv13);
	}
	
	/**
	 * Nine skills in a fixed order: name carries the value sent as the "id" extra, and description
	 * is the label and list title. The count matches the nine tiles refreshSquare picks, since
	 * tile i shows skills.get(i).
	 */
	private void initSkills() {
		SkillEntity skillEntity;
		skillEntity = new SkillEntity();
		skillEntity.setName("1");
		skillEntity.setDescription("电脑高手");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("2");
		skillEntity.setDescription("程序员");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("3");
		skillEntity.setDescription("游戏大神");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("4");
		skillEntity.setDescription("吃货");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("5");
		skillEntity.setDescription("背包客");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("6");
		skillEntity.setDescription("爱旅行");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("7");
		skillEntity.setDescription("水电师傅");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("8");
		skillEntity.setDescription("家教");
		skills.add(skillEntity);
		skillEntity = new SkillEntity();
		skillEntity.setName("9");
		skillEntity.setDescription("美术");
		skills.add(skillEntity);
	}

	private void initViews() {
		View v = getView();
		
		squareLayout = (LinearLayout) v.findViewById(R.id.square_layout);
		// Setting both width and height to the screen width keeps the tile area square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GlobalConstants.screenWidth,
				GlobalConstants.screenWidth);
		squareLayout.setLayoutParams(params);

		scrollView = (ScrollView) v.findViewById(R.id.scrollview_skill);
		listView = (MyListView) v.findViewById(R.id.gridView1);
		adapter = new AdListAdapter(activity);
		listView.setAdapter(adapter);
	}

	/**
	 * The fragment listens to the ad list and to each picked circle image, and onClick maps the
	 * image back to its skill.
	 */
	private void bindClickListeners() {
		listView.setOnItemClickListener(this);
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setOnClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The list row id is used as the index into adList, and the city id and token are embedded
		// as path segments.
		String url = "https://community.example/app/index.php?s=/Jmobile/AdvDetail/advVillageDetail"
				+ "/city_id/" + GlobalConstants.cityId + "/token/" + GlobalConstants.token + "/id/" + adList.get((int) id).getId();
		startActivity(new Intent(activity, WebInfoActivity.class)
				.putExtra("title", "资讯")
				.putExtra("url", url).putExtra("id", "")
				.putExtra("pushType", ""));
		// The token segment is masked before the URL is logged.
		LogUtils.log("就是任性" + url.replace("/token/" + GlobalConstants.token + "/", "/token/***/"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean isClicked = false;
		// Matches the tapped view against the picked images by id, and the matching index i gives
		// the skill shown on that tile.
		for (int i = 0; i < imageViews.size(); i++) {
			if (v.getId() == imageViews.get(i).getId()) {
				selectedSkillId = skills.get(i).getName();
				selectedSkillName = skills.get(i).getDescription();
				isClicked = true;
			}
		}
		if (isClicked) {
			Intent intent = new Intent(activity, SkillSquareListActivity.class);
			intent.putExtra("id", selectedSkillId);
			intent.putExtra("name", selectedSkillName);
			startActivity(intent);
		}
	}
	
	/**
	 * Gives a circle one of three square sizes and one of four colour drawables, chosen
	 * independently. With screenWidth 1080 the sizes are 270, 216 and 180 pixels.
	 */
	private void styleRandomImage(ImageView iv) {
		Random random = new Random();
		// If nextInt returns Integer.MIN_VALUE, Math.abs stays negative and so does the remainder,
		// which falls to default and leaves the size or drawable unchanged.
		int selected = Math.abs(random.nextInt()) % 3;// 0 - 2
		int color = Math.abs(random.nextInt()) % 4;// 0 - 3
		LogUtils.log(selected+"--------" + color);
		ViewGroup.LayoutParams params;
		params = iv.getLayoutParams();
		switch (selected) {
		case 0:// 大
			params.height = GlobalConstants.screenWidth / 4;
			params.width = GlobalConstants.screenWidth / 4;
			break;
		case 1:// 中
			params.height = GlobalConstants.screenWidth / 5;
			params.width = GlobalConstants.screenWidth / 5;
			break;
		case 2:// 小
			params.height = GlobalConstants.screenWidth / 6;
			params.width = GlobalConstants.screenWidth / 6;
			break;

		default:
			break;
		}
		iv.setLayoutParams(params);

		switch (color) {
		case 0:
			iv.setImageResource(R.drawable.red_circle);
			break;
		case 1:
			iv.setImageResource(R.drawable.green_circle);
			break;
		case 2:
			iv.setImageResource(R.drawable.blue_circle);
			break;
		case 3:
			iv.setImageResource(R.drawable.orange_circle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scales the tile from zero to full size around its centre over one second, and the overshoot
	 * interpolator briefly passes full size before it settles.
	 */
	private void showWithAnimation(RelativeLayout rl) {
		ScaleAnimation scaleAim = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAim.setDuration(1000);
		scaleAim.setStartOffset(0);
		OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
		scaleAim.setInterpolator(overshootInterpolator);
		// The tile is made visible before animating because refreshSquare hid every picked tile.
		rl.setVisibility(View.VISIBLE);
		rl.startAnimation(scaleAim);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Posting with zero delay runs refreshSquare on a later pass of the message loop rather
		// than inside this call.
		if (isVisibleToUser) {
			refreshTask = new Runnable() {
				@Override
				public void run() {
					refreshSquare();
				}
			};
			handler.postDelayed(refreshTask, 0);
		} else {
			// Hiding the current tiles lets the next visible hint reveal a fresh set with the
			// pop-in animation.
			for (int i = 0; i < squareViews.size(); i++) {
				squareViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns num distinct ints drawn from min up to max - 1, since Math.random() is below 1, and
	 * returns null when num exceeds the range size or max is below min.
	 */
	public static int[] randomDistinct(int min, int max, int num) {
		if (num > (max - min) + 1 || max < min) {
			return null;
		}
		int[] result = new int[num];
		int count = 0;
		while (count < num) {
			// For refreshSquare's call (0, 13, 9) this gives candidates from 0 to 12.
			int candidate = (int) (Math.random() * (max - min)) + min;
			boolean flag = true;
			// A candidate equal to any slot of result is rejected and drawn again.
			for (int j = 0; j < num; j++) {
				if (candidate == result[j]) {
					flag = false;
					break;
				}
			}
			if (flag) {
				result[count] = candidate;
				count++;
			}
		}
		return result;
	}

	final void refreshSquare() {
		// Picks nine tile positions, and the count must match the nine skills from initSkills
		// because tile i is labelled with skills.get(i).
		final int[] randoms = randomDistinct(0, 13, 9);// 随机选择数量的方块
		// On refreshes after the first, all lists are emptied so that initIdLists and initSkills
		// rebuild them without duplicates and the view lists hold only the new picks.
		if (squareViews.size() != 0) {
			squareViews.clear();
			imageViews.clear();
			textViews.clear();

			squareIds.clear();
			imageIds.clear();
			textIds.clear();

			skills.clear();
		}

		initIdLists();
		initSkills();
		View v = getView();
		// 随机选择方块
		for (int i = 0; i < randoms.length; i++) {
			squareViews.add((RelativeLayout) v.findViewById(squareIds
					.get(randoms[i])));
			imageViews.add((ImageView) v.findViewById(imageIds
					.get(randoms[i])));
			textViews.add((TextView) v.findViewById(textIds.get(randoms[i])));
			styleRandomImage(imageViews.get(i));
			// The label follows pick order, not tile position, so skill i can land on any of the
			// tiles.
			textViews.get(i).setText(skills.get(i).getDescription());
			// The tile is hidden now and shown by the task below, so every picked tile animates in
			// together.
			squareViews.get(i).setVisibility(View.INVISIBLE);
		}
		bindClickListeners();

		// Posted so that the reveal runs on a later message-loop pass, after this method has set
		// every label and size.
		refreshTask = new Runnable() {// 显示方块
			@Override
			public void run() {
				for (int i = 0; i < randoms.length; i++) {
					showWithAnimation(squareViews.get(i));
				}
			}
		};
		handler.postDelayed(refreshTask, 0);
	}

	/**
	 * Hands the whole accumulated adList to the adapter, and showAds calls this after every merge.
	 */
	private void notifyAdapter() {
		adapter.setList(adList);
	}

}
