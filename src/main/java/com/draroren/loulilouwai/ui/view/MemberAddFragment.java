package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *添加成员
 */
@SuppressLint("ValidFragment")
public class MemberAddFragment extends BaseFragment implements View.OnClickListener{
	private TextView submitView;
	private RelativeLayout familyLayout; //家属Rl
	private RelativeLayout tenantLayout; //租客Rl
	private RadioButton familyRadio;//家属
	private RadioButton rentRadio;//租客
	private EditText telEdit;//电话

	public MemberAddFragment(){
	}
	public MemberAddFragment(Activity activity) {
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.member_add_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("添加成员");
		setLeftBtnVisible();
		initView();
		initListener();
		bindViews();
	}

	private void bindViews() {
		
	}
	public void initView(){
		View v = getView();
		telEdit = (EditText) v.findViewById(R.id.add_tel);
		rentRadio = (RadioButton) v.findViewById(R.id.rent);
		submitView = (TextView) v.findViewById(R.id.submit);
		familyRadio = (RadioButton) v.findViewById(R.id.family);
		tenantLayout = (RelativeLayout) v.findViewById(R.id.zuke);
		familyLayout = (RelativeLayout) v.findViewById(R.id.jiashu);
	}
	public void initListener() {
		submitView.setOnClickListener(this);
		tenantLayout.setOnClickListener(this);
		familyLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.left_btn) {
			hostActivity.finish();
		} else if (viewId == R.id.submit) {
			String tel = telEdit.getText().toString();
			if (StringUtils.isEmpty(tel)) {
				showToast("请输入电话", hostActivity);
			} else if (!StringUtils.isMobile(tel)) {
				showToast("电话号格式不正确", hostActivity);
			} else if (rentRadio.isChecked()){
				addMember("3",tel);
			}else if (familyRadio.isChecked()){
				addMember("2",tel);
			}else {
				showToast("请选择您与成员关系", hostActivity);
			}
		}else if (viewId == R.id.zuke) {
			rentRadio.setChecked(true);
		}else if (viewId == R.id.jiashu) {
			familyRadio.setChecked(true);
		}
	}
	private void addMember(String user_relation,String tel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		params.put("tel", tel);
		params.put("user_relation", user_relation);
		new AddMemberTask(hostActivity, getResources().getString(R.string.please_wait_a_latter), true, true)
		.getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/Member/add", params);
	}
	private class AddMemberTask extends ApiRequest<String>{
		public AddMemberTask(Activity activity, String ProgressMsg, boolean isShowDialog,
				boolean isShowToast) {
			super(activity, ProgressMsg, isShowDialog, isShowToast);
		}

		@Override
		public String parJson(JSONObject response) {
			String info = null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(String info) {
			if (lastError != null){
				showToast(lastError.getMessage(),mActivity);
				mActivity.finish();

			} else if (info != null) {
				showToast(info, mActivity);
				mActivity.finish();
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			showToast(error.getMessage(),mActivity);
			mActivity.finish();
		}

	}

}
