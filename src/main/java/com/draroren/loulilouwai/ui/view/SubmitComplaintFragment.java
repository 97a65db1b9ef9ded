/*
 * Builds a complaint form from a grid of complaint types fetched from the server, a free-text
 * summary box and a phone row that dials a number. onActivityCreated sets up the title bar, finds
 * the views, wires the listeners and then starts LoadComplainTypesTask. That task's parsed list
 * becomes the shared complainTypes field, which the grid adapter, the click listener and the
 * submit path all read. On submit, the summary is checked and the first type flagged "1" is copied
 * into a ComplaintEntity. CreateComplaintTask then posts it, and a reply with an "info" string
 * opens the success screen and closes the host activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ComplainTypeEntity;
import com.draroren.loulilouwai.core.entity.ComplaintEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.ComplainTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SubmitComplaintFragment extends BaseFragment{
	
	private GridView typeGrid;
	/**
	 * Raw list of ComplainTypeEntity. It stays null until the type request returns a non-empty
	 * array, and submitting is refused with a toast while it is null.
	 */
	private List complainTypes;
	private LinearLayout propertyPhoneLayout;
	private EditText summaryEdit;
	private Button submitButton;
	private TextView phoneView;
	private ComplainTypeAdapter typeAdapter;
	
	/**
	 * Rebuilt on every valid submit tap; submitComplaint reads the type id and summary back from
	 * it.
	 */
	private ComplaintEntity complaint;
	
	public SubmitComplaintFragment(){
		super();
	}
	
	public SubmitComplaintFragment(Activity activity){
		super();
		// Stores the host in the inherited field that is later used for toasts, user lookups and
		// the network tasks.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent; the fragment container attaches the returned view itself.
		return inflater.inflate(R.layout.submit_complaint, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.complaint);
		initTitleBar();
		setLeftBtnVisible();
		setRightButtonText("投诉历史");
		// Order matters: initViews must run before bindListeners, which attaches to the views it
		// looks up. Loading types last means the adapter already exists when the response arrives.
		initViews();
		bindListeners();
		loadComplainTypes();
	}
	
	private void initViews(){
		View view = getView();
		propertyPhoneLayout = (LinearLayout)view.findViewById(R.id.submit_complaint_property_phone_layout);
		phoneView = (TextView)view.findViewById(R.id.submit_complaint_layout_phone);
		// Fills the phone row from the stored user entity; the same number is dialled when the row
		// is tapped.
		phoneView.setText(loadUserEntity(activity).getPhone());
		typeGrid = (GridView)view.findViewById(R.id.complaintsitem_list);
		typeAdapter = new ComplainTypeAdapter(activity);
		typeGrid.setAdapter(typeAdapter);
		summaryEdit = (EditText)view.findViewById(R.id.submit_complaint_services_and_circumstances);
		submitButton = (Button)view.findViewById(R.id.submit_complaint_btn);
	}
	
	private void bindListeners(){
		typeGrid.setOnItemClickListener(new ComplainTypeClickListener());
		submitButton.setOnClickListener(this);
		propertyPhoneLayout.setOnClickListener(this);
	}
	
	public class ComplainTypeClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			int i;
			// Every entry is cleared first, so the clicked entry always reads "0" at the next
			// check and gets set to "1". For example, tapping the third type leaves only index 2
			// selected.
			for(i=0; i<complainTypes.size(); i++)
				((ComplainTypeEntity)complainTypes.get(i)).setSelected("0");
			if("1".equals(((ComplainTypeEntity)complainTypes.get((int)id)).getSelected()))
				((ComplainTypeEntity)complainTypes.get((int)id)).setSelected("0");
			else
				((ComplainTypeEntity)complainTypes.get((int)id)).setSelected("1");
			// Scans for any selected entry; if none is found, the first type is selected, so at
			// least one type is always flagged.
			boolean tag = false;
			for(i=0; i<complainTypes.size(); i++){
				if("1".equals(((ComplainTypeEntity)complainTypes.get(i)).getSelected()))
					tag = true;
			}
			if(!tag)
				((ComplainTypeEntity)complainTypes.get(0)).setSelected("1");
			// Hands the same list back so the grid redraws with the new flags.
			typeAdapter.setList(complainTypes);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.submit_complaint_btn:
			if(validateInput()){
				complaint = new ComplaintEntity();
				complaint.setUserName(loadUserEntity(activity).getUserName());
				complaint.setUserPhone(loadUserEntity(activity).getUserPhone());
				complaint.setComplainSummary(summaryEdit.getText().toString().trim());
				if(complainTypes != null){
					// Stays empty if no entry is flagged, and an empty type id is then sent.
					String typeId = "";
					// Takes the first flagged type; with the single-selection listener there is
					// only one.
					for(int i=0; i<complainTypes.size(); i++){
						if("1".equals(((ComplainTypeEntity)complainTypes.get(i)).getSelected())){
							typeId = ((ComplainTypeEntity)complainTypes.get(i)).getId();
							break;
						}
					}
					complaint.setComplainTypeId(typeId);
					submitComplaint();
				}
				else
					showToast("暂无投诉类型，不可投诉", activity);
			}
			break;
		case R.id.submit_complaint_property_phone_layout:
			// Dials the phone from the stored user entity, the same value shown in phoneView.
			callPhone(loadUserEntity(activity).getPhone(), activity);
			break;
		}
	}
	
	@Override
	public void openComplaintHistory() {
		super.openComplaintHistory();
		// Runs after the base behaviour and opens MineContentrsActivity over this screen.
		Intent intent = new Intent(activity, MineContentrsActivity.class);
		startActivity(intent);
	}
	
	private boolean validateInput(){
		boolean tag = true;
		// Only the summary is checked; trimming first means whitespace-only text counts as empty.
		if("".equals(summaryEdit.getText().toString().trim())){
			showToast("请填写您需要的服务或者遇到的情况", activity);
			tag = false;
		}
		return tag;
	}
	
	private void loadComplainTypes(){
		String url = "https://portal.example/app/index.php?s=/Jmobile/Complain/typeLists";
		Map params = new HashMap();
		params.put("user_id", loadUserEntity(activity).getUserId());
		// By the task constructor's parameter names, the two flags ask for a progress dialog that
		// cannot be cancelled.
		new LoadComplainTypesTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false).execute(url, params);
	}
	
	private void submitComplaint(){
		// Only user_id, the type id and the summary are posted; the user name and phone set on the
		// entity are not sent.
		String url = "https://portal.example/app/index.php?s=/Jmobile/Complain/createComplain";
		Map params = new HashMap();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("complain_type_id", complaint.getComplainTypeId());
		params.put("complain_summary", complaint.getComplainSummary());
		new CreateComplaintTask(activity, getResources().getString(R.string.please_wait_a_latter), true, false).execute(url, params);
	}
	
	private class LoadComplainTypesTask extends NetworkTask{
		public LoadComplainTypesTask(Activity activity, String msg, boolean showProgressDialog, boolean cancelable) {
			super(activity, msg, showProgressDialog, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject result) {
			return parseComplainTypes(result);
		}
		
		/**
		 * Expects a "data" array of objects, each with complain_type_id and complain_type_name. A
		 * missing key anywhere discards the whole list, returning null and recording an error. An
		 * empty array gives an empty list.
		 */
		public List parseComplainTypes(JSONObject result){
			JSONArray typesArray;
			List types = null;
			try {
				typesArray = result.getJSONArray("data");
				types = new ArrayList();
				for(int i=0; i<typesArray.length(); i++){
					JSONObject typeObject = typesArray.getJSONObject(i);
					ComplainTypeEntity type = new ComplainTypeEntity();
					type.setId(typeObject.getString("complain_type_id"));
					type.setName(typeObject.getString("complain_type_name"));
					types.add(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				types = null;
			}
			return types;
		}

		@Override
		public void onSuccess(Object result) {
			handleComplainTypes((List) result);
		}
		
		public void handleComplainTypes(List types){
			// Keeps the previous list if parsing failed or no types came back. Otherwise the new
			// list replaces it and the first type starts selected.
			if(error == null && types != null && !types.isEmpty()){
				complainTypes = types;
				typeAdapter.setList(complainTypes);
				((ComplainTypeEntity)complainTypes.get(0)).setSelected("1");
			}
		}

		@Override
		public void onError(VolleyError error) {
			
		}
		
	}
	
	private class CreateComplaintTask extends NetworkTask{
		public CreateComplaintTask(Activity activity, String msg, boolean showProgressDialog, boolean cancelable) {
			super(activity, msg, showProgressDialog, cancelable);
		}

		@Override
		public Object parseResponse(JSONObject result) {
			return parseInfo(result);
		}
		
		/**
		 * Only checks that the reply has a string "info" key; its text is passed on but not
		 * examined.
		 */
		public String parseInfo(JSONObject result){
			String info = null;
			try {
				info = result.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onSuccess(Object result) {
			handleInfo((String)result);
		}
		
		public void handleInfo(String info){
			// On success, opens RepairSuccessActivity with type "2" and finishes the host, so
			// pressing back does not return to the filled form.
			if(error == null && info != null){
				Intent intent = new Intent(activity, RepairSuccessActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				activity.finish();
			}
		}

		@Override
		public void onError(VolleyError error) {
			
		}
		
	}
	
}
