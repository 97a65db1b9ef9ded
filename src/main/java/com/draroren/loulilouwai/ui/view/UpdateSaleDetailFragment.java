/*
 * Screen for editing a house-for-sale listing the user has published. On activity creation it
 * reads the listing id from the host intent, binds the views, routes clicks to onClick, and posts
 * a detail request. SaleDetailLoader parses the reply into a HouseSaleEntity, swaps it into
 * `sale`, and fillViews copies it into the form. Checkbox and picker choices go straight into
 * `sale`, while text fields are copied only on release after validateInput passes. SaleModifyTask
 * then posts the fields and images, and on success opens PublishingSuccessActivity and finishes
 * the host. imageList is shared with the grid adapter and is kept ending with a "default" entry,
 * which the grid shows last and which opens the photo chooser.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseSaleEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改售房-----我发布的售房详情
 * 
 */
@SuppressLint("ValidFragment")
public class UpdateSaleDetailFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private RelativeLayout fiveLayout,loanLayout;
	/**
	 * Starts as an empty entity from initViews, so clicks made before the detail arrives still
	 * have a target. It is replaced by the loaded entity in saveSale.
	 */
	public HouseSaleEntity sale;
	private EditText titleEdit, moneyEdit, areaEdit, detailEdit;
	private CheckBox fiveCheckBox, loanCheckBox;

	private TextView decorationView, houseTypeView,releaseButton;
	/**
	 * Rebuilt from GlobalConstants each time a picker opens. The pickers index these lists by the
	 * tapped row position.
	 */
	ArrayList decorationTypes,houseTypes;
	private ListView typeList;

	/**
	 * Paths shown in the grid plus the trailing "default" entry. The adapter holds this list, so
	 * changes to it must be followed by setList or notifyDataSetChanged.
	 */
	ArrayList imageList=new ArrayList();
	private GridView imageGrid;
	private PictureGridAdapter imageAdapter;
	/**
	 * Listing id taken from the host intent extra "id" and sent with the detail request.
	 */
	private String saleId;

	public UpdateSaleDetailFragment(Activity context) {
		this.activity = context;
	}

	public UpdateSaleDetailFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the activity's inflater and not attached to the container, so the caller
		// attaches it.
		return LayoutInflater.from(activity).inflate(R.layout.update_sale_detail_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setTitle("我发布的售房详情");
		// Read before loadSaleDetail, which sends it as the "id" parameter.
		saleId = activity.getIntent().getStringExtra("id");
		super.initTitleBar();
		// Views must be bound before listeners are set and before loading, because fillViews
		// writes into these views and into imageAdapter.
		initViews();
		initListeners();
		loadSaleDetail();

	}

	private void initListeners() {
		imageGrid.setOnItemClickListener(this);
		// The seven views below all go to onClick, which tells them apart by view id.
		releaseButton.setOnClickListener(this);
		decorationView.setOnClickListener(this);
		houseTypeView.setOnClickListener(this);
		loanLayout.setOnClickListener(this);
		loanCheckBox.setOnClickListener(this);
		fiveCheckBox.setOnClickListener(this);
		fiveLayout.setOnClickListener(this);
	}

	private void initViews() {
		View v = getView();
		titleEdit = (EditText) v
				.findViewById(R.id.update_sale_detail_title);
		houseTypeView = (TextView) v
				.findViewById(R.id.update_sale_detail_house_type);
		moneyEdit = (EditText) v
				.findViewById(R.id.update_sale_detail_money);
		areaEdit = (EditText) v.findViewById(R.id.update_sale_detail_area);
		detailEdit = (EditText) v
				.findViewById(R.id.update_sale_detail_house_detail);
		decorationView = (TextView) v
				.findViewById(R.id.update_sale_detail_decoration);
		fiveCheckBox = (CheckBox) v
				.findViewById(R.id.update_sale_detail_checkbox_property_right_five);
		fiveLayout = (RelativeLayout)v.findViewById(R.id.update_sale_detail_checkbox_property_right_five_rl);
		loanCheckBox = (CheckBox) v
				.findViewById(R.id.update_sale_detail_checkbox_yes_loan);
		releaseButton = (TextView)v.findViewById(R.id.update_sale_detail_released_btn);
		loanLayout = (RelativeLayout)v.findViewById(R.id.update_sale_detail_checkbox_yes_loan_rl);
		imageGrid = (GridView) v.findViewById(R.id.update_sale_detail_myGrid);
		imageAdapter = new PictureGridAdapter(activity, imageList);
		imageGrid.setAdapter(imageAdapter);
		// Placeholder that the grid shows as the add button. onItemClick treats the last position
		// as this entry.
		imageList.add("default");
		imageAdapter.setList(imageList);
		sale = new HouseSaleEntity();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();

		// Tapping the row flips the checkbox itself, so its old state decides the new flag.
		// Example: box unchecked, row tapped, box becomes checked and isFive becomes "1".
		if (id == R.id.update_sale_detail_checkbox_property_right_five_rl) {
			if(fiveCheckBox.isChecked()){
				fiveCheckBox.setChecked(false);
				sale.setIsFive("0");
			}else{
				fiveCheckBox.setChecked(true);
				sale.setIsFive("1");
			}
		} else if (id == R.id.update_sale_detail_checkbox_property_right_five) {
			if (fiveCheckBox.isChecked()) {
				sale.setIsFive("1");
			} else {
				sale.setIsFive("0");
			}
		}else if(id == R.id.update_sale_detail_checkbox_yes_loan_rl){
			if(loanCheckBox.isChecked()){
				loanCheckBox.setChecked(false);
				sale.setIsLoan("0");
			}else{
				loanCheckBox.setChecked(true);
				sale.setIsLoan("1");
			}
		}else if (id == R.id.update_sale_detail_checkbox_yes_loan) {
			if (loanCheckBox.isChecked()) {
				sale.setIsLoan("1");
			} else {
				sale.setIsLoan("0");
			}
		} else if (id == R.id.update_sale_detail_decoration) {
			// The list is rebuilt before the dialog opens because the dialog reads
			// decorationTypes.
			loadDecorationTypes();
			showDecorationDialog(decorationView, "装修情况选择");
		} else if (id == R.id.update_sale_detail_house_type) {
			loadHouseTypes();
			showHouseTypeDialog(houseTypeView, "房屋类型选择");
		}else if(id == R.id.update_sale_detail_released_btn){
			// Text fields are copied into `sale` only after validation. House type, decoration and
			// loan values were already set by the pickers and checkboxes.
			if (validateInput()) {
				sale.setImageList(imageList);
				sale.setTitle(titleEdit.getText().toString().trim());
				sale.setSalePrice(moneyEdit.getText().toString().trim());
				sale.setArea(areaEdit.getText().toString().trim());
				sale.setDescription(detailEdit.getText().toString().trim());
				sale.setImageList(imageList);
				submitModify();
			}

		}
	}

	private void loadHouseTypes() {
		houseTypes = new ArrayList();
		for (int i = 0; i < GlobalConstants.DictionaryConstants.HOUSE_TYPES.length; i++) {
			TypeEntity entity = new TypeEntity();
			// Ids are 1-based strings: index 0 gets "1". These are the same codes fillViews maps
			// back to labels.
			entity.setId(""+(i+1));
			entity.setName(GlobalConstants.DictionaryConstants.HOUSE_TYPES[i]);
			houseTypes.add(entity);
		}
	}

	private void loadDecorationTypes() {
		decorationTypes=new ArrayList();
		for(int i=0;i<GlobalConstants.DictionaryConstants.DECORATION_TYPES.length;i++){
			TypeEntity entity=new TypeEntity();
			entity.setId(""+(i+1));
			entity.setName(GlobalConstants.DictionaryConstants.DECORATION_TYPES[i]);
			decorationTypes.add(entity);
		}
	}

	private boolean validateInput() {

		// Checks run in order and stop at the first empty field, showing its toast. isFive is not
		// among the checks.
		if (StringUtils.isEmpty(titleEdit.getText().toString())) {
			showToast("请先输入标题", activity);
			return false;
		} else if (StringUtils.isEmpty(moneyEdit.getText().toString())) {
			showToast("请先输入租金", activity);
			return false;
		} else if (StringUtils.isEmpty(areaEdit.getText().toString())) {
			showToast("请先输入面积", activity);
			return false;
		} else if (StringUtils.isEmpty(sale.getHouseType())) {
			showToast("请选择房屋类型", activity);
			return false;
		} else if (StringUtils.isEmpty(sale.getDecoration())) {
			showToast("请选择装修情况", activity);
			return false;
		} else if (StringUtils.isEmpty(sale.getIsLoan())) {
			showToast("请选择是否可贷款", activity);
			return false;
		} else if (StringUtils.isEmpty(detailEdit.getText().toString())) {
			showToast("请输入房屋详情", activity);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		LogUtils.debug("就是任性：22");
		// 2014 is the request code used in showPhotoChooser. The result code must be
		// RESULT_FIRST_USER + 1.
		if (requestCode == 2014 && resultCode == Activity.RESULT_FIRST_USER + 1) {
			ArrayList<String> tempList = data
					.getStringArrayListExtra("dataList");
			// The returned list replaces the current entries, and the placeholder is appended
			// again so it stays last.
			imageList.clear();
			imageList.addAll(tempList);
			imageList.add("default");
			imageAdapter.setList(imageList);
			imageAdapter.notifyDataSetChanged();
		}
	}

	public void showPhotoChooser() {
		final String[] items = { "从相册中选", "拍照" };
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Only the first item, the album choice, starts an activity.
				if (item == 0) {
					// 从相册中选取 ----->去到gallery界面
					Intent intent = new Intent(activity,ImagesSelectActivity.class);
					// The placeholder is stripped so the gallery receives only real entries.
					intent.putStringArrayListExtra("dataList", filterDefault(imageList));
					startActivityForResult(intent, 2014);
				}

			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	private ArrayList filterDefault(ArrayList list){
		ArrayList tempList=new ArrayList();
		if(list!=null){
			for(String str:(ArrayList<String>)list){
				// Any entry whose text contains "default" is dropped, not only an exact match. A
				// null list gives an empty result.
				if(!str.contains("default")){
					tempList.add(str);
				}
			}
		}
		return tempList;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The last grid cell is the placeholder and opens the chooser. Any other cell removes that
		// image at once.
		if (position == parent.getCount() - 1) {
			// 点击了照片的添加按钮
			showPhotoChooser();
		} else {
			// 删除之后，需要刷新适配器
			imageList.remove(position);
			imageAdapter.notifyDataSetChanged();
		}

	}

	private void submitModify() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the stored user entity. The listing id comes from `sale`, which
		// holds the server id only once the detail has loaded.
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", sale.getId());
		params.put("title", sale.getTitle());
		params.put("sale_price", sale.getSalePrice());
		params.put("is_loan", sale.getIsLoan());
		params.put("area", sale.getArea());
		params.put("is_five", sale.getIsFive());
		params.put("description", sale.getDescription());
		params.put("decoration",sale.getDecoration());
		params.put("house_type", sale.getHouseType());
		SaleModifyTask task = new SaleModifyTask(activity,
				getString(R.string.please_wait_a_latter), true, true);
		task.postWithImages("https://api.example/app/index.php?s=/Jmobile/SaleHouse/modifyMyPublish", sale.getImageList(), params);

	}

	private class SaleModifyTask extends NetworkTask {

		public SaleModifyTask(Activity activity, String dialogTitle,
				boolean isProgressShow, boolean isShowErrorMsg) {
			super(activity, dialogTitle, isProgressShow, isShowErrorMsg);
		}

		@Override
		public Object parse(JSONObject response) {

			// The reply's "info" string is the result. A missing key gives null and sets error,
			// which handleResult checks.
			String info = parseInfo(response);

			return info;
		}

		public String parseInfo(JSONObject response) {
			String info=null;
			try {
				info = response.getString("info");
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
			}
			return info;
		}

		@Override
		public void onError(VolleyError error) {
		}

		@Override
		public void onResult(Object obj) {
			handleResult((String)obj);
		}

		public void handleResult(String info) {
			// Success requires no parse error and a non-null info. The success screen is then
			// opened with type "6" and the host activity is finished, so the user doesn't return
			// to this form.
			if (error == null) {
				if (info != null) {
					//修改成功，跳转到修改成功界面
					Intent intent = new Intent(hostActivity,PublishingSuccessActivity.class);
					intent.putExtra("type", "6");
					UpdateSaleDetailFragment.this.startActivity(intent);
					hostActivity.finish();
				}
			}
		}

	}
	
	
	/**
	 * Builds a one-list dialog from type_picker. builder.show() returns the dialog so the row
	 * listener can dismiss it. Choosing a row puts its name in the view and its id code in `sale`.
	 */
	private void showDecorationDialog(final  TextView view,String title) {
		 LayoutInflater inflater = (LayoutInflater) activity
		 				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		 		View v = inflater.inflate(R.layout.type_picker, null);
		 		typeList = (ListView) v.findViewById(R.id.type_list);
		 		TypeAdapter adapter = new TypeAdapter(activity);
		 		typeList.setAdapter(adapter);
		 		adapter.setList(decorationTypes);
		 		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 		builder.setView(v);
		 		builder.setTitle(title);
		 		final AlertDialog dialog = builder.show();
		 		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The row position indexes decorationTypes directly, the same list handed
						// to the adapter.
						TypeEntity tempEntity= (TypeEntity) decorationTypes.get(position);
						String item= tempEntity.getName();
						String value= tempEntity.getId();
						view.setText(item);
						sale.setDecoration(value);
						dialog.dismiss();
					}
				});
	 	}

	/**
	 * Same flow as showDecorationDialog, but with houseTypes, and it writes the house type code.
	 */
	private void showHouseTypeDialog(final TextView view,String title) {
		 LayoutInflater inflater = (LayoutInflater) activity
		 				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		 		View v = inflater.inflate(R.layout.type_picker, null);
		 		typeList = (ListView) v.findViewById(R.id.type_list);
		 		TypeAdapter adapter = new TypeAdapter(activity);
		 		typeList.setAdapter(adapter);
		 		adapter.setList(houseTypes);
		 		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 		builder.setView(v);
		 		builder.setTitle(title);
		 		final AlertDialog dialog = builder.show();
		 		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						TypeEntity tempEntity = (TypeEntity) houseTypes.get(position);
						String item = tempEntity.getName();
						String value = tempEntity.getId();
						view.setText(item);
						sale.setHouseType(value);
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 
	 * 加载详情
	 */
	private void loadSaleDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", loadUserEntity(activity).getUserId());
		params.put("id", saleId);
		// A progress dialog is shown, but error messages are not, unlike the modify task.
		SaleDetailLoader task = new SaleDetailLoader(activity, getResources()
				.getString(R.string.please_wait_a_latter), true,false);
		task.post("https://api.example/app/index.php?s=/Jmobile/SaleHouse/myPublisDetail", params);

	}
	
	private class SaleDetailLoader extends NetworkTask {
		

		public SaleDetailLoader(Activity activity, String dialogTitle,
				boolean isProgressShow, boolean isShowErrorMsg) {
			super(activity, dialogTitle, isProgressShow, isShowErrorMsg);
		}

		@Override
		public Object parse(JSONObject response) {
			HouseSaleEntity sale = parseSale(response);
			return sale;
		}

		@Override
		public void onError(VolleyError error) {

		}

		@Override
		public void onResult(Object obj) {

			saveSale((HouseSaleEntity)obj);
		}

		public void saveSale(HouseSaleEntity sale) {
			// The form is filled only when parsing set no error and produced an entity.
			if(error==null){
				if (sale!=null) {
					// The whole outer entity is replaced, so later edits and submitModify work on
					// the loaded data, including its id.
					UpdateSaleDetailFragment.this.sale = sale;
					fillViews();
				}
			}
		}

		public HouseSaleEntity parseSale(JSONObject response) {
			HouseSaleEntity sale = null;
			try {
				// Any missing key or wrong type throws, which sets error and returns null for the
				// whole listing. Note the server keys "decorate" and "area_info" feed decoration
				// and area.
				sale = new HouseSaleEntity();
				// 解析data数据
				JSONObject json = response.getJSONObject("data");
				
				sale.setId(json.getString("id"));
				sale.setTitle( json.getString("title"));
				sale.setDecoration(json.getString("decorate"));
				sale.setSalePrice(json.getString("sale_price"));
				sale.setDescription(json.getString("description"));
				sale.setHouseType(json.getString("house_type"));
				sale.setIsLoan(json.getString("is_loan"));
				sale.setIsFive(json.getString("is_five"));
				sale.setArea(json.getString("area_info"));
				sale.setStatus(json.getString("status"));
				sale.setCreateTime(json.getString("create_time"));
				ArrayList noticeList = new ArrayList();
				JSONArray imageArray = json.getJSONArray("image_list");
				for (int i = 0; i < imageArray.length(); i++) {
					// Entries are read with getString, so each image entry is kept as a string
					// path.
					noticeList.add(imageArray.getString(i));
				}
				sale.setImageList(noticeList);
			} catch (JSONException e) {
				e.printStackTrace();
				error = new VolleyError("JSON解析错误");
				sale = null;
			}
			return sale;

		}

		
	}
	/**
	 * 
	 * 详情获取后，填充数据
	 */
	private void fillViews(){
		// Codes are mapped to fixed labels. An unknown code leaves the label empty. Checkboxes
		// change only for "0" or "1", and any other value leaves them as they are.
		titleEdit.setText(sale.getTitle());
		moneyEdit.setText(sale.getSalePrice());
		detailEdit.setText(sale.getDescription());
		
		String houseType = "";
		String houseTypeValue = sale.getHouseType();
		// Example: house_type "2" shows 公寓. These codes match the 1-based ids built in
		// loadHouseTypes.
		if ("1".equals(houseTypeValue)) {
			houseType = "普通住宅";
		} else if ("2".equals(houseTypeValue)) {
			houseType = "公寓";
		} else if ("3".equals(houseTypeValue)) {
			houseType = "别墅";
		}
		houseTypeView.setText(houseType);
		
		String decoration = "";
		String decorationValue = sale.getDecoration();
		// Example: decoration "4" shows 精装修. These match the ids from loadDecorationTypes.
		if ("1".equals(decorationValue)) {
			decoration = "毛坯";
		} else if ("2".equals(decorationValue)) {
			decoration = "简单装修";
		} else if ("3".equals(decorationValue)) {
			decoration = "中等装修";
		} else if ("4".equals(decorationValue)) {
			decoration = "精装修";
		}
		decorationView.setText(decoration);
		String isLoan=sale.getIsLoan();
		if("0".equals(isLoan)){
			loanCheckBox.setChecked(false);
		}else if("1".equals(isLoan)){
			loanCheckBox.setChecked(true);
		}
		String isFive = sale.getIsFive();
		if ("0".equals(isFive)) {
			fiveCheckBox.setChecked(false);
		} else if ("1".equals(isFive)) {
			fiveCheckBox.setChecked(true);
		}
		areaEdit.setText(sale.getArea());
		
		// The field now refers to the loaded entity's own list, so the placeholder appended here
		// is also in sale.getImageList(). setList then points the adapter at this new list.
		imageList=sale.getImageList();
		imageList.add("default");
		imageAdapter.setList(imageList);
		imageAdapter.notifyDataSetChanged();
	}
	
	
}
