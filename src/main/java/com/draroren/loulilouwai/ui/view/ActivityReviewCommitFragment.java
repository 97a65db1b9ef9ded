/*
 * Lets the user rate an activity with one to five stars, write a review and attach up to three
 * photos, then posts the review. Views are bound in onActivityCreated. Star taps then set score,
 * and the photo grid and its dialog open a picker or camera screen whose results onActivityResult
 * merges into selectedPhotos. selectedPhotos holds real paths plus a trailing "camera_default"
 * placeholder while fewer than three are chosen, and removeDefaultPhotos strips it before counting
 * or uploading. Submission is checked first, and the request closes the host activity when the
 * server returns a non-empty info string.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.PhotoGridAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页
 */
@SuppressLint("ValidFragment")
public class ActivityReviewCommitFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Star views switch between red and gray backgrounds, and wordCount shows how many of 100
	 * characters remain.
	 */
	TextView star1, star2, star3, star4, star5, wordCount;
	private Button submitButton;
	private GridForScroll gridView;
	EditText contentInput;
	private String activityId;
	/**
	 * Rating as a string from "1" to "5"; "0" means no star has been tapped yet and fails
	 * isInputValid.
	 */
	private String score = "0";
	private PhotoGridAdapter photoAdapter;
	/**
	 * Photo paths shown in the grid, ending with the "camera_default" placeholder while fewer than
	 * three real photos are chosen.
	 */
	ArrayList<String> selectedPhotos;
	public ActivityReviewCommitFragment() {
		super();
	}
	/**
	 * Stores the host activity, which onActivityCreated reads for the "activity_id" intent extra;
	 * the no-argument form does not set it here.
	 */
	public ActivityReviewCommitFragment(Activity activity) {
		super();
		this.hostActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.activity_review_commit_layout, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Id of the activity being reviewed, sent with the review in submitReview.
		activityId = hostActivity.getIntent().getStringExtra("activity_id");
		setTitle("评价");
		setLeftBtnVisible();
		// Binding runs here because getView() returns the inflated layout only after onCreateView,
		// and listeners are attached afterwards because they use the bound fields.
		bindViews();
		setClickListeners();
	}
	/**
	 * 绑定页面上元素
	 */
	private void bindViews() {
		View container = getView();
		star1 = (TextView) container.findViewById(R.id.activity_review_commit_layout_xing_one);
		star2 = (TextView) container.findViewById(R.id.activity_review_commit_layout_xing_two);
		star3 = (TextView) container.findViewById(R.id.activity_review_commit_layout_xing_three);
		star4 = (TextView) container.findViewById(R.id.activity_review_commit_layout_xing_four);
		star5 = (TextView) container.findViewById(R.id.activity_review_commit_layout_xing_five);
		wordCount = (TextView) container.findViewById(R.id.activity_review_commit_layout_words);
		
		selectedPhotos = new ArrayList<String>();
		gridView = (GridForScroll)container.findViewById(R.id.activity_review_commit_layout_grid);
		photoAdapter = new PhotoGridAdapter(hostActivity);
		gridView.setAdapter(photoAdapter);
		selectedPhotos = new ArrayList<String>();
		// The grid starts with only the placeholder, which onItemClick treats as the add-photo
		// cell.
		selectedPhotos.add("camera_default");
		photoAdapter.setList(selectedPhotos);
		photoAdapter.notifyDataSetChanged();
		
		contentInput = (EditText) container.findViewById(R.id.activity_review_commit_layout_content);
		submitButton = (Button) container.findViewById(R.id.activity_review_commit_layout_btn);
	}
	/**
	 * 绑定点击事件
	 */
	private void setClickListeners() {
		// The stars and the submit button share onClick, which dispatches on the view id.
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		
		contentInput.addTextChangedListener(textWatcher);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			// Each star case sets score to its position and paints that many stars red and the
			// rest gray; for example, tapping the third gives score "3" with stars one to three
			// red.
			case R.id.activity_review_commit_layout_xing_one:
				score = "1";
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_gray);
				star3.setBackgroundResource(R.drawable.xing_gray);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case R.id.activity_review_commit_layout_xing_two:
				score = "2";
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_gray);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case R.id.activity_review_commit_layout_xing_three:
				score = "3";
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_gray);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case R.id.activity_review_commit_layout_xing_four:
				score = "4";
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_red);
				star5.setBackgroundResource(R.drawable.xing_gray);
				break;
			case R.id.activity_review_commit_layout_xing_five:
				score = "5";
				star1.setBackgroundResource(R.drawable.xing_red);
				star2.setBackgroundResource(R.drawable.xing_red);
				star3.setBackgroundResource(R.drawable.xing_red);
				star4.setBackgroundResource(R.drawable.xing_red);
				star5.setBackgroundResource(R.drawable.xing_red);
				break;
			case R.id.activity_review_commit_layout_btn:
				// Nothing is sent unless a star is chosen and the trimmed text is non-empty;
				// isInputValid shows a toast otherwise.
				if(isInputValid()) {
					submitReview();
				}
				break;
		}
	}
	private TextWatcher textWatcher = new TextWatcher() {   
	    @Override   
	    public void afterTextChanged(Editable s) {   
	        LogUtils.d("TAG", "afterTextChanged--------------->");   
	    }   
	    @Override   
	    public void beforeTextChanged(CharSequence s, int start, int count,   
	            int after) {   
	        LogUtils.d("TAG", "beforeTextChanged--------------->");   
	    }   
	    @Override   
	    public void onTextChanged(CharSequence s, int start, int before,   
	            int count) {   
	        LogUtils.d("TAG", "onTextChanged--------------->");   
	        // 剩余可输入字数
	        int len = 100 -  contentInput.getText().toString().length();
	        wordCount.setText(len + "/100");  
	    }   
	};   
	/**
	 * 选择照片来源（相册或拍照）
	 */
	private void showPhotoDialog() {
		final String[] items = {"从相册中选择", "拍照"};
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					case 0:
						// Slots left for the picker are three minus the real photos already
						// chosen; for example, one chosen photo leaves 2.
						int maxNum = 3;
						if(selectedPhotos != null) {
							maxNum = maxNum - removeDefaultPhotos(selectedPhotos).size();
						}
						Intent iChooseAlbum = new Intent(hostActivity, PhotoPickerActivity.class);
	                	iChooseAlbum.putExtra("is_show_camera", true);
	                	iChooseAlbum.putExtra("select_mode", 1);
	                	iChooseAlbum.putExtra("max_num", maxNum);
	            		// Request code 1 is matched in onActivityResult together with RESULT_OK.
	            		startActivityForResult(iChooseAlbum, 1);
						break;
					case 1:
						if(isCameraCanUse()) {
							// The camera screen gets the current real photos and a size of "3".
							// Its answer is accepted only as result code 2 under request code
							// 2014.
							Intent it = new Intent(hostActivity, TakePhotoActivity.class);  
					        it.putStringArrayListExtra("dataList", removeDefaultPhotos(selectedPhotos));  
					        it.putExtra("size", "3");  
					        startActivityForResult(it, 2014);
						}
						else {
							alertGoAppDetail(hostActivity, "启动相机失败\n原因：您禁止了示例应用的相机权限，请您在 设置-应用管理-示例应用-权限管理中打开相机权限");
						}
						break;
				}
			}
		});
		builder.create().show();
	}
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		ArrayList<String> tDataList;
		// Camera result: the returned list replaces all photos, since the current ones were passed
		// in with the request.
		if (requestCode == 2014 && resultCode == 2) {
			tDataList = intent.getStringArrayListExtra("dataList");
			
			selectedPhotos.clear();
			selectedPhotos.addAll(tDataList);
			// Re-adds the placeholder only while there is room, so with three photos the add cell
			// disappears.
			if(selectedPhotos.size() < 3) {
				selectedPhotos.add("camera_default");
			}
			photoAdapter.setList(selectedPhotos);
			photoAdapter.notifyDataSetChanged();
			LogUtils.d("tDataList---------" + tDataList.size());  
		}
		// Picker result: new paths are appended to the real photos already chosen; for example,
		// [a, placeholder] plus [b, c] becomes [a, b, c] with no placeholder.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			tDataList = intent.getStringArrayListExtra("picker_result");
			if(selectedPhotos != null) {
				selectedPhotos = removeDefaultPhotos(selectedPhotos);
				selectedPhotos.addAll(tDataList);
			}
			if(selectedPhotos.size() < 3) {
				selectedPhotos.add("camera_default");
			}
			// setList is called again because selectedPhotos now refers to the new list built by
			// removeDefaultPhotos.
			photoAdapter.setList(selectedPhotos);
			photoAdapter.notifyDataSetChanged();
			LogUtils.d("tDataList---------" + tDataList.size());  
        }
	}
	/**
	 * 验证提交正确性
	 */
	private boolean isInputValid() {
		if(StringUtils.isEmpty(score) || "0".equals(score)) {
			showToast("请选择评分等级", hostActivity);
			return false;
		}
		// Whitespace-only text counts as empty.
		String content = contentInput.getText().toString().trim();
		if(StringUtils.isEmpty(content)) {
			showToast("请输入评价内容", hostActivity);
			return false;
		}
		return true;
	}
	/**
	 * 提交评价
	 */
	private void submitReview() {
		// Form fields sent with the upload; the content is the same trimmed text that passed
		// isInputValid.
		Map<String,String> file = new HashMap<String,String>();
		file.put("user_id", loadUserEntity(hostActivity).getUserId());
		file.put("activity_id", activityId);
		file.put("score", score);
		file.put("content", contentInput.getText().toString().trim());
		// Placeholder entries are stripped so only real photo paths are uploaded.
		new SubmitReviewRequest(hostActivity, getString(R.string.please_wait_a_latter), true, true)
			.postFile("https://api.example/app/index.php?s=/Jmobile/Comment/add_comment",removeDefaultPhotos(selectedPhotos), file);
	}
	/**
	 * 去除默认占位图片
	 * @return 实际选择的照片
	 */
	ArrayList<String> removeDefaultPhotos(ArrayList<String> list) {
		// Builds a new list and leaves the input untouched; any path containing "default", not
		// just the placeholder, is dropped, and a null list gives an empty result.
		ArrayList<String> tmpList = new ArrayList<String>();
		if(list != null) {
			for(String l : list) {
				if(!l.contains("default"))
					tmpList.add(l);
			}
		}
		return tmpList;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the trailing placeholder opens the source dialog; tapping any other cell removes
		// that photo.
		if(position == (parent.getCount() - 1)  && "camera_default".equals(selectedPhotos.get(position))) {
			showPhotoDialog(); 
		}
		else {
			// With three real photos there is no placeholder, so one is appended before removing;
			// for example, tapping b in [a, b, c] gives [a, c, camera_default].
			if(selectedPhotos.size() == 3 && !"camera_default".equals(selectedPhotos.get(2))) {
				selectedPhotos.add("camera_default");
			}
			selectedPhotos.remove(position);
			photoAdapter.notifyDataSetChanged();
		}
	}
	private class SubmitReviewRequest extends  ApiRequest<String> {

		public SubmitReviewRequest(Activity context, String msg,
				boolean cancelable, boolean useUserId) {
			super(context, msg, cancelable, useUserId);
		}

		/**
		 * 解析json
		 */
		@Override
		public String parJson(JSONObject jsonObject) {
			// Returns the response's "info" string, or null with lastError set when the field is
			// missing.
			String info = null;
			try {
				info = jsonObject.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		/**
		 * 操作成功
		 */
		@Override
		public void onSuccess(String t) {
			// The request's activity is finished only when parsing succeeded and info is
			// non-empty; otherwise the page stays open.
			if(lastError == null && !StringUtils.isEmpty(t)) {
				activity.finish();
			}
		}

		/**
		 * 操作失败
		 */
		@Override
		public void onFailed(VolleyError error) {
			
		}
		
	}
}
