/*
 * Shows one visitor's details. It reads a visitor id from the host activity's intent, posts it to
 * the visitor detail endpoint through a NetworkTask subclass, parses the JSON reply into a
 * MineVisitorEntity and then fills the views. onActivityCreated fixes the order: views are looked
 * up and the id is read before the request is built, so the reply handler finds both ready. The
 * parsed entity is kept in the visitor field, which showVisitorInfo reads.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineVisitorEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VisitorDetailFragment extends BaseFragment {
	

	private ImageView visitorImage;
	private TextView buildingText;
	private TextView cellText;
	private TextView roomText;
	private TextView visitorNameText;
	private TextView visitorPhoneText;
	private TextView visitTimeText;
	private TextView statusText;
	private TextView sexText;
	private TextView shareQrText;
	private MineVisitorEntity visitor;
	private String visitorId;

	public VisitorDetailFragment() {
	}
	
	/**
	 * Stores the host activity in the inherited activity field, which readVisitorId, the request
	 * and loadUserEntity all read.
	 */
	public VisitorDetailFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.visitor_detail_layout, null);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.vistor_detail);
		setLeftBtnVisible();
		// 初始化
		initViews();
		initListeners();
		readVisitorId();
		// Must stay after readVisitorId because the request sends visitorId; getStringExtra gives
		// null when the intent has no id extra, and that null goes into the parameter map as is.
		requestVisitorDetail();

	}

	private void initViews() {
		View view = getView();
		this.visitorImage = (ImageView) view.findViewById(R.id.visitor_detail_img);
		this.buildingText = (TextView) view.findViewById(R.id.visitor_detail_ban);
		this.cellText = (TextView) view.findViewById(R.id.visitor_detail_cell);
		this.roomText = (TextView) view.findViewById(R.id.visitor_detail_room);
		this.visitorNameText=(TextView) view.findViewById(R.id.visitor_detail_visitorname);
		this.visitorPhoneText=(TextView) view.findViewById(R.id.visitor_detail_visitorphone);
		this.visitTimeText=(TextView) view.findViewById(R.id.visitor_detail_visitortime);
		this.statusText=(TextView) view.findViewById(R.id.visitor_detail_visitorstatus);
		this.sexText=(TextView) view.findViewById(R.id.visitor_detail_visitor_sex);
		this.shareQrText = (TextView) view.findViewById(R.id.share_erweima_btn);
	}
	
	/**
	 * 读取访客id
	 */
	private void readVisitorId() {
		this.visitorId = activity.getIntent().getStringExtra("id");
	}

	private void initListeners() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		if (vid == R.id.share_erweima_btn) {
		}
	}
	
	/**
	 * 显示访客信息，数据加载完成之后
	 * (reads the fields parseVisitor fills, not the list screen's names for them)
	 */
	private void showVisitorInfo() {
		// Reached only from onVisitorLoaded after a full parse, so visitor is non-null here.
		loadImage(visitor.getImageUrl(), visitorImage);
		// Building, unit and room come from loadUserEntity on each call, so they show the stored
		// user's address, not fields of the reply.
		buildingText.setText(loadUserEntity(activity).getBuildingName());
		cellText.setText(loadUserEntity(activity).getUnitName());
		roomText.setText(loadUserEntity(activity).getRoomName());	
		// Status codes map to labels: 0 expired, 1 not yet entered, 2 entered, 3 left; any other
		// code, for example 4, leaves the label empty.
		String statusString = "";
		String userStatus = visitor.getStatus();
		if("0".equals(userStatus)) {
			statusString = "已过期";
		} else if ("1".equals(userStatus)) {
			statusString = "未进入";
		} else if ("2".equals(userStatus)) {
			statusString = "已进入";
		} else if ("3".equals(userStatus)) {
			statusString = "已离开";
		}
		statusText.setText(statusString);
		// Only the exact string 1 shows male; any other value, including null, shows female.
		sexText.setText("1".equals(visitor.getSex()) ? "男" : "女");
		visitorNameText.setText(visitor.getVisitorName());
		visitorPhoneText.setText(visitor.getVisitorTel());
		visitTimeText.setText(visitor.getVisitTime());
		
		
	}
	
	/**
	 * 获取访客详细信息请求
	 */
	private void requestVisitorDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("visitor_id", visitorId);
		new VisitorDetailRequest(activity, getResources().getString(R.string.please_wait_a_latter), true, true).execute(
				"https://service.example/app/index.php?s=/Jmobile/Visitor/show", params);
	}

	/**
	 * 获取访客详细信息的请求封装
	 *
	 */
	private class VisitorDetailRequest extends NetworkTask {

		public VisitorDetailRequest(Activity context, String message,
				boolean showMessage, boolean cancelable) {
			super(context, message, showMessage, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject json) {
			// Delegates to parseVisitor, which yields null and records an error when the data is
			// malformed.
			return parseVisitor(json);
		}

		@Override
		public void onSuccess(Object userObject) {
			onVisitorLoaded((MineVisitorEntity) userObject);
		}
		
		@Override
		public void onError(VolleyError error) {
		}
		
		/**
		 * 分析服务器返回数据,解析返回信息为访客信息
		 * @param json
		 * @return 
		 */
		public MineVisitorEntity parseVisitor(JSONObject json) {
			// Each getString throws JSONException when its key is missing, so one absent field, or
			// a missing data object, discards the whole entity.
			MineVisitorEntity entity = null;
			try {
				entity = new MineVisitorEntity();
				JSONObject data = json.getJSONObject("data");
				entity.setVisitorId(data.getString("visitor_id"));
				entity.setVisitorName(data.getString("visitor_name"));
				entity.setVisitorTel(data.getString("visitor_tel"));
				entity.setVisitTime(data.getString("visit_time"));
				entity.setEnterTime(data.getString("visitor_enter_time"));
				entity.setStatus(data.getString("status"));
				entity.setIdNumber(data.getString("visitor_id_num"));
				entity.setCompany(data.getString("visitor_company"));
				entity.setImageUrl(data.getString("image_url"));
				entity.setSex(data.getString("sex"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Records the failure in the inherited error field, which onVisitorLoaded checks
				// before using the result.
				super.error = new VolleyError("JSON解析错误");
				return null;
			}
			return entity;
		}
		
		public void onVisitorLoaded(MineVisitorEntity visitor) { 
			// Both checks matter: a parse failure sets error and returns null, so only a fully
			// parsed entity reaches showVisitorInfo.
			if(super.error == null && visitor != null) {
				// Stores the entity on the outer fragment, where showVisitorInfo reads it.
				VisitorDetailFragment.this.visitor = visitor;
				showVisitorInfo();
			}
		}
	}
	
}
