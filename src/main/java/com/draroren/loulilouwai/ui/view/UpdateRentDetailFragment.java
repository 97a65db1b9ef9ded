/*
 * Edits one of the current user's published rental listings. RentDetailTask loads the listing
 * named by the intent's "id", and fillViews copies it into the form and into shared state:
 * rentEntity, the config tick array and the image list. Choice dialogs for pay type, rent type,
 * decoration, configuration and check-in date put labels in the views and numeric codes in
 * rentEntity. The grid's trailing "default" cell opens album or camera screens, and their result
 * replaces the image list. Submitting validates the form, copies the fields into rentEntity and
 * posts them with the images through ModifyRentTask, which on success opens the success screen and
 * closes the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes an Activity, which this class has
 * alongside the no-argument one.
 */
@SuppressLint("ValidFragment")
public class UpdateRentDetailFragment extends BaseFragment implements OnItemClickListener{
    
    private EditText titleEdit, moneyEdit, houseDetailEdit, areaEdit;
    private TextView payTypeView, rentTypeView, decorationView;
    TextView checkTimeView, configView;
    private RelativeLayout stayAnytimeLayout, checkTimeLayout;
    private CheckBox stayAnytimeCheckBox;
    private TextView releasedButton;
    /**
     * Image paths for the grid. After every update the last element is the "default" placeholder
     * that serves as the add-picture cell, so real images sit at positions 0 to size-2.
     */
    ArrayList<String> imageList;
    /**
     * rentId comes from the host intent and keys the detail request. validateInput fills
     * checkInTime from the date view, and it is read only when the stay-anytime box is unchecked.
     */
    private String rentId, checkInTime;
    /**
     * Starts as a blank entity from initViews and is replaced by the parsed server record in
     * RentDetailTask.handleDetail. The dialogs and the submit path write into whichever instance
     * is current.
     */
    public HouseRentEntity rentEntity;
    
    private PictureGridAdapter imageAdapter;
    private GridView imageGrid;
    private ListView typePickerList;
    /**
     * Static option tables that initOptions rebuilds on every view creation. Every table except
     * the years holds zero-padded two-character strings.
     */
    private static String[] yearOptions = null;
    private static String[] monthOptions = null;
    private static String[] dayOptions = null;
    private static String[] hourOptions = null;
    private static String[] minuteOptions = null;
    
    /**
     * The load methods rebuild these just before the matching dialog opens, so they are null until
     * first use.
     */
    List<TypeEntity> payTypeList, rentTypeList, decorationList;
    
    public UpdateRentDetailFragment() {}

    /**
     * Keeps the host activity in the inherited context field, which inflation, dialogs, intents
     * and requests all use.
     */
    public UpdateRentDetailFragment(Activity context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the XML root's layout_ attributes are not turned into
        // layout parameters here.
        View view = LayoutInflater.from(context).inflate(R.layout.update_rent_detail_layout, null);
        initOptions();
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must exist before initViews, because the grid adapter is built around this same
        // list object.
        imageList = new ArrayList<String>();
        // The listing id comes from the host activity's intent extra "id". If that extra is
        // absent, the detail request carries a null id.
        rentId = context.getIntent().getStringExtra("id");
        
        setTitle("修改我发布的租房信息");
        initTitleBar();
        initViews();
        bindListeners();
        // Runs last so that fillViews, called when the response arrives, finds every view already
        // bound.
        requestDetail();
    }
    
    /**
     * The fragment itself handles every click. onClick dispatches by view id and onItemClick
     * handles grid cells.
     */
    private void bindListeners() {
        imageGrid.setOnItemClickListener(this);
        releasedButton.setOnClickListener(this);
        payTypeView.setOnClickListener(this);
        rentTypeView.setOnClickListener(this);
        decorationView.setOnClickListener(this);
        checkTimeView.setOnClickListener(this);
        configView.setOnClickListener(this);
        stayAnytimeLayout.setOnClickListener(this);
        stayAnytimeCheckBox.setOnClickListener(this);
        checkTimeLayout.setOnClickListener(this);
    }

    private void initViews() {
        View view = this.getView();
        titleEdit = (EditText) view.findViewById(R.id.update_rent_detail_title);
        moneyEdit = (EditText) view.findViewById(R.id.update_rent_detail_money);
        areaEdit = (EditText) view.findViewById(R.id.update_rent_detail_area);
        houseDetailEdit = (EditText) view.findViewById(R.id.update_rent_detail_house_detail);
        payTypeView = (TextView) view.findViewById(R.id.update_rent_detail_pay_type);
        rentTypeView = (TextView) view.findViewById(R.id.update_rent_detail_rntal_type);
        decorationView = (TextView) view.findViewById(R.id.update_rent_detail_decoration);
        checkTimeView = (TextView) view.findViewById(R.id.update_rent_detail_check_time);
        configView = (TextView) view.findViewById(R.id.update_rent_detail_config);
        stayAnytimeLayout = (RelativeLayout) view.findViewById(R.id.update_rent_detail_checkbox_stay_anytime_layout);
        checkTimeLayout = (RelativeLayout) view.findViewById(R.id.update_rent_detail_checkbox_time_layout);
        stayAnytimeCheckBox = (CheckBox) view.findViewById(R.id.update_rent_detail_checkbox_stay_anytime);
        releasedButton = (TextView) view.findViewById(R.id.update_rent_detail_released_btn);
        
        imageGrid = (GridView)view.findViewById(R.id.update_rent_detail_myGrid);
        imageAdapter = new PictureGridAdapter(context, imageList);
        imageGrid.setAdapter(imageAdapter);
        // The placeholder is appended last so the grid shows an add-picture cell even before any
        // image exists. filterDefault strips it before the list goes to the picker screens.
        imageList.add("default");
        imageAdapter.setList(imageList);
        
        // A blank entity lets validateInput and the dialogs work before the detail response
        // arrives.
        rentEntity = new HouseRentEntity();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Each picker branch rebuilds its list first, because the dialog reads the list field when
        // it opens.
        if (id == R.id.update_rent_detail_pay_type) {
            loadPayTypes();
            showPayTypeDialog(payTypeView, "付款方式选择");
            
        } else if (id == R.id.update_rent_detail_rntal_type) {
            loadRentTypes();
            showRentTypeDialog(rentTypeView, "出租类型选择");
            
        } else if (id == R.id.update_rent_detail_decoration) {
            loadDecorationTypes();
            showDecorationDialog(decorationView, "装修情况选择");
        
        } else if (id == R.id.update_rent_detail_config) {
            showConfigDialog();
        
        } else if (id == R.id.update_rent_detail_checkbox_stay_anytime_layout) {
            // Tapping the row flips the checkbox by hand. Stay-anytime greys the date text and
            // disables the date row so it no longer opens the picker; unchecking restores both.
            if (stayAnytimeCheckBox.isChecked()) {
                stayAnytimeCheckBox.setChecked(false);
                checkTimeView.setTextColor(getResources().getColor(R.color.textblue));
                checkTimeLayout.setEnabled(true);
            
            } else {
                stayAnytimeCheckBox.setChecked(true);
                checkTimeView.setTextColor(getResources().getColor(R.color.gray));
                checkTimeLayout.setEnabled(false);
            }
            
        } else if (id == R.id.update_rent_detail_checkbox_stay_anytime) {
            // A direct tap has already toggled the box, so this reads the new state. Checked greys
            // out and disables the date row, and unchecked restores it.
            if (stayAnytimeCheckBox.isChecked()) {
                checkTimeView.setTextColor(getResources().getColor(R.color.gray));
                checkTimeLayout.setEnabled(false);
                
            } else {
                checkTimeView.setTextColor(getResources().getColor(R.color.textblue));
                checkTimeLayout.setEnabled(true);
            }
            
        } else if (id == R.id.update_rent_detail_checkbox_time_layout) {
            showCheckInDatePicker();
        } else if (id == R.id.update_rent_detail_released_btn) {
            
            //验证输入,通过后才能提交
            if (validateInput()) {
                // validateInput has just computed checkInTime when the box is unchecked, so it
                // must run before these copies. Pay type, rent type, decoration and config are not
                // copied here because their dialogs already wrote them into rentEntity. The value
                // "0" marks stay-anytime, which is the same value fillViews reads back.
                rentEntity.setImageList(imageList);
                rentEntity.setTitle(titleEdit.getText().toString().trim());
                rentEntity.setRentPrice(moneyEdit.getText().toString().trim());
                rentEntity.setArea(areaEdit.getText().toString().trim());
                if (stayAnytimeCheckBox.isChecked()) {
                    rentEntity.setCheckInTime("0");
                    
                } else {
                    rentEntity.setCheckInTime(checkInTime);
                }
                rentEntity.setDescription(houseDetailEdit.getText().toString().trim());
                
                rentEntity.setImageList(imageList);
                
                // The id sent is whatever the current rentEntity holds, and only the detail
                // response sets it.
                submitModify();
            }
        }
    }

    /**
     * Builds decoration entries with ids 1..n in array order, matching the position+1 codes stored
     * by showDecorationDialog.
     */
    private void loadDecorationTypes() {
        decorationList = new ArrayList<>();
        for (int i=0; i<GlobalConstants.DictionaryConstants.DECORATION_TYPES.length; i++) {
            TypeEntity entity = new TypeEntity();
            entity.setId((i+1) + "");
            entity.setName(GlobalConstants.DictionaryConstants.DECORATION_TYPES[i]);
            decorationList.add(entity);
        }
    }

    /**
     * Rent types get ids 1..n, matching the position+1 codes stored by showRentTypeDialog.
     */
    private void loadRentTypes() {
        rentTypeList = new ArrayList<>();
        for (int i=0; i<GlobalConstants.DictionaryConstants.RENT_TYPES.length; i++) {
            TypeEntity entity = new TypeEntity();
            entity.setId((i+1) + "");
            entity.setName(GlobalConstants.DictionaryConstants.RENT_TYPES[i]);
            rentTypeList.add(entity);
        }
    }

    /**
     * Pay types are numbered from 0, not 1. This matches showPayTypeDialog storing the raw
     * position and fillViews mapping codes 0 to 4.
     */
    private void loadPayTypes() {
        payTypeList = new ArrayList<>();
        for (int i=0; i<GlobalConstants.DictionaryConstants.PAY_TYPES.length; i++) {
            TypeEntity entity = new TypeEntity();
            entity.setId(i + "");
            entity.setName(GlobalConstants.DictionaryConstants.PAY_TYPES[i]);
            payTypeList.add(entity);
        }
    }
    
    /**
     * Checks fields in a fixed order and toasts only the first missing one. The four choice fields
     * are read from rentEntity because only the dialogs or the detail load set them.
     */
    private boolean validateInput() {

        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            showToast("请先输入标题", context);
            return false;

        } else if (StringUtils.isEmpty(moneyEdit.getText().toString())) {
            showToast("请先输入租金", context);
            return false;

        } else if (StringUtils.isEmpty(areaEdit.getText().toString())) {
            showToast("请先输入面积", context);
            return false;

        } else if (StringUtils.isEmpty(rentEntity.getPayType())) {
            showToast("请先选择支付方式", context);
            return false;
            
        } else if (StringUtils.isEmpty(rentEntity.getRentType())) {
            showToast("请先选择出租类型", context);
            return false;
            
        } else if (StringUtils.isEmpty(rentEntity.getConfig())) {
            showToast("请先选择房屋配置", context);
            return false;
            
        } else if (StringUtils.isEmpty(rentEntity.getDecoration())) {
            showToast("请选择装修情况", context);
            return false;
            
        } else if (!stayAnytimeCheckBox.isChecked()) {
            checkInTime = (DateFormatUtils.toTimestamp(checkTimeView.getText().toString()) + "");
            if (StringUtils.isEmpty(checkInTime)) {
                showToast("请选择入住日期", context);
                return false;
            } else if (StringUtils.isEmpty(houseDetailEdit.getText().toString())) {
                showToast("请输入房屋详情", context);
                return false;
            }
        } else if (StringUtils.isEmpty(houseDetailEdit.getText().toString())) {
            showToast("请输入房屋详情", context);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shared request code 2014 with result 2 is handled. Any other result, such as a
        // cancelled screen, leaves the grid unchanged.
        if(requestCode == 2014 && resultCode == 2){
            ArrayList<String> dataList = data.getStringArrayListExtra("dataList");
            // The returned list is rebuilt as the returned images followed by one "default" cell.
            // Clearing in place keeps the adapter's reference to the same list.
            imageList.clear();
            
            imageList.addAll(dataList);
            imageList.add("default");
            imageAdapter.setList(imageList);
            imageAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 选择图片的方式
     */
    public void showPhotoChooser() {
        // Item index 0 opens the album screen and index 1 opens the camera screen.
        String photo[] = new String[] { "从相册中选", "拍照" };

        Builder builder = new Builder(context);
        builder.setItems(photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    openAlbum();
                    break;
                case 1:
                    openCamera();
                    break;
                default:
                    break;
                }
            }
        });
        builder.create().show();
    }

    /** Album or camera: both screens return "dataList" to request 2014 with result 2. */
    private void openAlbum() {
        Intent intent = new Intent(context, ImagesSelectActivity.class);
        // Both launchers pass the current images without the placeholder.
        intent.putStringArrayListExtra("dataList", filterDefault(imageList));
        startActivityForResult(intent, 2014);
    }

    private void openCamera() {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putStringArrayListExtra("dataList", filterDefault(imageList));
        startActivityForResult(intent, 2014);
    }
    
    private void showCheckInDatePicker() {
        // Opens on today's date. Calendar.MONTH is zero-based, which is what DatePickerDialog
        // expects.
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setTime(new Date());
        int yearStart = now.get(Calendar.YEAR);
        int monthStart = now.get(Calendar.MONTH);
        int dayStart = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added. The parts are not zero-padded, so
                // picking the fifth of March shows the year followed by "-3-5".
                checkTimeView.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
            }
        }, yearStart, monthStart, dayStart);
        picker.setTitle("请选择入住日期");
        picker.show();
    }
    
    /**
     * 去掉不相关的图片,ArrayList
     * 
     * @param dataList
     * @return ArrayList 去除后图片数组列表
     */
    private ArrayList filterDefault(ArrayList<String> dataList) {
        ArrayList<String> newList = new ArrayList<String>();
        if (dataList != null) {

            for (String oneStr : dataList) {
                if (!oneStr.contains("default")) {
                    newList.add(oneStr);
                }
            }
        }

        return newList;
    }
    
    /*
     * 表格点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is always the placeholder, so tapping it opens the photo chooser. Any
        // other tap removes that image at once: with three images plus the placeholder, position 1
        // removes the second image.
        if (position == parent.getCount() - 1) {
            showPhotoChooser();
        } else {
            imageList.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 提交修改
     */
    private class ModifyRentTask extends NetworkTask {
        
        /**
         * Reduces the response to its "info" string. onSuccess then treats a non-null value with
         * no recorded error as a completed modification.
         */
        @Override
        public Object parseResponse(JSONObject responseObj) {
            return parseInfo(responseObj);
        }

        @Override
        public void onSuccess(Object result) {
            String responseJSONStr = (String) result;
            handleModifyResult(responseJSONStr);
        }

        public ModifyRentTask(Activity context, String message, boolean showDialog,
                boolean needCache) {
            super(context, message, showDialog, needCache);
        }

        /**
         * A missing or non-string "info" sets the inherited error and returns null, and
         * handleModifyResult then does nothing.
         */
        public String parseInfo(JSONObject JSONObject) {
            String result = null;
            try {
                result = JSONObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
            }
            return result;
        }

        public void handleModifyResult(String response) {
            if (error == null && response != null) {
                
                // Opens the success screen with type "5" and finishes the host activity, which
                // ends the edit flow.
                Intent intent = new Intent(activity, PublishingSuccessActivity.class);
                intent.putExtra("type", "5");
                UpdateRentDetailFragment.this.startActivity(intent);
                activity.finish();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Shows the request error's message as a toast and leaves the form as it is.
            String errorInfo = error.getMessage();
            UpdateRentDetailFragment.this.showToast(errorInfo, activity);
        }
    }
    
    /**
     * Turns the entity into request parameters, with user_id taken from the stored user. Values
     * the dialogs and onClick set are sent as they are, and requestWithImages adds the image list.
     */
    private void submitModify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", rentEntity.getId());
        params.put("user_id", loadUserEntity(context).getUserId());
        params.put("title", rentEntity.getTitle());
        params.put("rent_price", rentEntity.getRentPrice());
        params.put("pay_type", rentEntity.getPayType());
        params.put("check_in_time", rentEntity.getCheckInTime());
        params.put("rent_type", rentEntity.getRentType());
        params.put("area", rentEntity.getArea());
        params.put("description", rentEntity.getDescription());
        params.put("decoration", rentEntity.getDecoration());
        params.put("config", rentEntity.getConfig());
        
        // Passes true for both the showDialog and needCache constructor parameters.
        new ModifyRentTask(context,
                getString(R.string.please_wait_a_latter),
                true,
                true).requestWithImages("https://rental.example/index.php?s=/Jmobile/RentHouse/modifyMyPublish", 
                        rentEntity.getImageList(), 
                        params);
    }
    
    /**
     * Shows the pay-type list in a dialog. Picking a row writes its label to textView and its
     * zero-based position into rentEntity, which matches the ids from loadPayTypes.
     */
    private void showPayTypeDialog(final TextView textView, String title) {
        LayoutInflater customize = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mView = customize.inflate(R.layout.type_picker, null);
        typePickerList = (ListView) mView.findViewById(R.id.type_list);
        TypeAdapter typeAdapter = new TypeAdapter(context);
        typePickerList.setAdapter(typeAdapter);
        typeAdapter.setList(payTypeList);
        Builder typePicker = new AlertDialog.Builder(context);
        typePicker.setView(mView);
        typePicker.setTitle(title);
        // show() returns the dialog so the row listener can dismiss it after a choice.
        final AlertDialog dialog = typePicker.show();
        typePickerList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView clickView = (TextView) view.findViewById(R.id.activity_type_item);
                String typeName = clickView.getText().toString();
                textView.setText(typeName);
                rentEntity.setPayType(String.valueOf(position));
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Follows the same flow for rent type but stores position+1, so the first row is code "1".
     */
    private void showRentTypeDialog(final TextView textView, String title) {
        LayoutInflater customize = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mView = customize.inflate(R.layout.type_picker, null);
        typePickerList = (ListView) mView.findViewById(R.id.type_list);
        TypeAdapter typeAdapter = new TypeAdapter(context);
        typePickerList.setAdapter(typeAdapter);
        typeAdapter.setList(rentTypeList);
        Builder typePicker = new AlertDialog.Builder(context);
        typePicker.setView(mView);
        typePicker.setTitle(title);
        final AlertDialog dialog = typePicker.show();
        typePickerList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView clickView = (TextView) view.findViewById(R.id.activity_type_item);
                String typeName = clickView.getText().toString();
                textView.setText(typeName);
                rentEntity.setRentType(String.valueOf(position + 1));
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Follows the same flow for decoration, storing position+1, so the codes line up with the 1 to
     * 4 mapping in fillViews.
     */
    private void showDecorationDialog(final TextView textView, String title) {
        LayoutInflater customize = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mView = customize.inflate(R.layout.type_picker, null);
        typePickerList = (ListView) mView.findViewById(R.id.type_list);
        TypeAdapter typeAdapter = new TypeAdapter(context);
        typePickerList.setAdapter(typeAdapter);
        typeAdapter.setList(decorationList);
        Builder typePicker = new AlertDialog.Builder(context);
        typePicker.setView(mView);
        typePicker.setTitle(title);
        final AlertDialog dialog = typePicker.show();
        typePickerList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView clickView = (TextView) view.findViewById(R.id.activity_type_item);
                String typeName = clickView.getText().toString();
                textView.setText(typeName);
                rentEntity.setDecoration(String.valueOf(position + 1));
                dialog.dismiss();
            }
        });
    }
    
    /**
     * configNames and configNumbers are parallel arrays: the name at index i has code i+1, and
     * configChecked holds the tick state for the same index.
     */
    final String[] configNames = GlobalConstants.DictionaryConstants.CONFIG_TYPES;
    final String[] configNumbers = new String[] {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
    };
    
    // 设置默认选项(显示，但不选中)  
    boolean[] configChecked = new boolean[] {
            false, false, false, false, false, 
            false, false, false, false, false 
    };  
    
    /**
     * The last built display text and comma-joined codes. The dialog's confirm button and
     * fillViews both rebuild them.
     */
    String configText = "", configValue = "";
    
    /**
     * The multi-choice dialog writes each toggle into configChecked itself, so the item listener
     * can stay empty. Confirm then turns the array into codes and labels.
     */
    public void showConfigDialog() {
        
        new AlertDialog.Builder(context).setTitle("房屋配置选择")
          .setMultiChoiceItems(configNames, configChecked, new DialogInterface.OnMultiChoiceClickListener() {
              
              public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                  
              }
          })
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              
              // The comma-joined strings are rebuilt from configChecked. For example, with items 0
              // and 2 checked the value is "1,3" and the view shows the matching names. If nothing
              // is checked, both strings stay empty.
              public void onClick(DialogInterface dialog, int which) {
                  configText = "";
                  configValue = "";
                  for (int i=0; i<configChecked.length; i++) {
                      if (configChecked[i]) {
                          configText += configNames[i] + ",";
                          configValue += configNumbers[i] + ",";
                      }
                  }
                  configValue = configValue.length() > 0 ? configValue.substring(0, configValue.length()-1) : configValue;
                  rentEntity.setConfig(configValue);
                  configView.setText(configText.length() > 0 ? configText.substring(0, configText.length()-1) : configText);
              }
          })
          .setNegativeButton("取消", null)
          .show();
    }
    
    /**
     * Fills the static tables: ten consecutive year strings from the loop's base, months "01" to
     * "12", days "01" to "31", hours "00" to "23" and minutes "00" to "59". Single digits get a
     * leading zero, so month index 4 gives "05".
     */
    private void initOptions() {
        yearOptions = new String[10];
        for(int i = 0; i < 10; i++){
            yearOptions[i] = String.valueOf(i + 2015);
        }
        monthOptions = new String[12];
        for(int i = 0; i < 12; i++){
            monthOptions[i] = String.valueOf(i + 1);
            if(monthOptions[i].length() < 2){
                monthOptions[i] = "0" + monthOptions[i];
            }
        }
        dayOptions = new String[31];
        for(int i = 0; i < 31; i++){
            dayOptions[i] = String.valueOf(i + 1);
            if(dayOptions[i].length() < 2){
                dayOptions[i] = "0" + dayOptions[i];
            }
        }
        hourOptions = new String[24];
        for(int i = 0; i < 24; i++){
            hourOptions[i] = String.valueOf(i);
            if(hourOptions[i].length() < 2){
                hourOptions[i] = "0" + hourOptions[i];
            }
        }
        minuteOptions = new String[60];
        for(int i = 0; i < 60; i++){
            minuteOptions[i] = String.valueOf(i);
            if(minuteOptions[i].length() < 2){
                minuteOptions[i] = "0" + minuteOptions[i];
            }
        }
    }
    
    /**
     * Asks for the current user's listing by id with the waiting dialog shown and caching off. The
     * reply is handled by RentDetailTask.
     */
    private void requestDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(context).getUserId());
        params.put("id", rentId);
        new RentDetailTask(context,
                getResources().getString(R.string.please_wait_a_latter),
                true,
                false)
                .request("https://rental.example/index.php?s=/Jmobile/RentHouse/myPublishDetail", params);    
    }
    
    /**
     * Copies the loaded entity into the form and rebuilds the shared state the dialogs rely on:
     * the tick array, the config strings and the image list.
     */
    private void fillViews() {
        titleEdit.setText(rentEntity.getTitle());
        moneyEdit.setText(rentEntity.getRentPrice());
        houseDetailEdit.setText(rentEntity.getDescription());
        areaEdit.setText(rentEntity.getArea());
        // A check-in time of "0" means stay-anytime. Any other value is shown exactly as received
        // from the server.
        if ("0".equals(rentEntity.getCheckInTime())) {
            stayAnytimeCheckBox.setChecked(true);
            checkTimeView.setTextColor(getResources().getColor(R.color.gray));
            checkTimeLayout.setEnabled(false);
            
        } else {
            stayAnytimeCheckBox.setChecked(false);
            checkTimeView.setText(rentEntity.getCheckInTime());
            checkTimeView.setTextColor(getResources().getColor(R.color.textblue));
            checkTimeLayout.setEnabled(true);
        }
        
        // Pay-type codes 0 to 4 map to labels. Any other code shows an empty label, while the code
        // in rentEntity stays as received.
        String payTypeValue = "", payType = rentEntity.getPayType();
        if ("0".equals(payType)) {
            payTypeValue = "面议";
        } else if ("1".equals(payType)) {
            payTypeValue = "押一付三";
        } else if ("2".equals(payType)) {
            payTypeValue = "押一付半年";
        } else if ("3".equals(payType)) {
            payTypeValue = "半年付";
        } else if ("4".equals(payType)) {
            payTypeValue = "年付";
        }
        payTypeView.setText(payTypeValue);
        
        // Rent types use codes 1 to 3 and decoration uses 1 to 4, the same position+1 codes the
        // dialogs store.
        String rentTypeValue = "", rentType = rentEntity.getRentType();
        if ("1".equals(rentType)) {
            rentTypeValue = "整租";
        } else if ("2".equals(rentType)) {
            rentTypeValue = "单间出租";
        } else if ("3".equals(rentType)) {
            rentTypeValue = "床位出租";
        }
        rentTypeView.setText(rentTypeValue);
        
        String decorateTypeValue = "", decorateType = rentEntity.getDecoration();
        if ("1".equals(decorateType)) {
            decorateTypeValue = "毛坯";
        } else if ("2".equals(decorateType)) {
            decorateTypeValue = "简单装修";
        } else if ("3".equals(decorateType)) {
            decorateTypeValue = "中等装修";
        } else if ("4".equals(decorateType)) {
            decorateTypeValue = "精装修";
        }
        decorationView.setText(decorateTypeValue);
        
        // Names are added in the server's list order, but codes are later rebuilt in index order.
        // For example, ["3","1"] gives the label for code 3 then code 1, while the value is "1,3".
        String configNameText = "";
        LogUtils.debug("就是任性" + rentEntity.getConfigList());
        
        for (String configType : (ArrayList<String>) rentEntity.getConfigList()) {
            if ("1".equals(configType)) {
                configNameText += "床" + ",";
            } 
            if ("2".equals(configType)) {
                configNameText += "衣柜" + ",";
            } 
            if ("3".equals(configType)) {
                configNameText += "沙发" + ",";
            } 
            if ("4".equals(configType)) {
                configNameText += "电视" + ",";
            } 
            if ("5".equals(configType)) {
                configNameText += "冰箱" + ",";
            } 
            if ("6".equals(configType)) {
                configNameText += "洗衣机" + ",";
            } 
            if ("7".equals(configType)) {
                configNameText += "空调" + ",";
            } 
            if ("8".equals(configType)) {
                configNameText += "热水器" + ",";
            } 
            if ("9".equals(configType)) {
                configNameText += "宽带" + ",";
            } 
            if ("10".equals(configType)) {
                configNameText += "暖气" + ",";
            }
        }
        
        // Each code must parse as an integer from 1 to 10, and it ticks index code-1 so the config
        // dialog opens with the loaded items checked. Ticks that are already set are not cleared
        // here.
        for (int i=0; i<rentEntity.getConfigList().size(); i++) {
            String configType = (String) rentEntity.getConfigList().get(i);
            configChecked[Integer.valueOf(configType) - 1] = true;
        }
        
        // Rebuilds the codes from the tick array in ascending index order, each followed by a
        // comma.
        String configNumberText = "";
        for (int i=0; i<configChecked.length; i++) {
            if (configChecked[i]) {
                configNumberText += configNumbers[i] + ",";
            }
        }
        
        configValue = configNumberText;
        configText = configNameText;
        // Trims the trailing comma. An empty config list from the server makes both strings empty,
        // and they are then used as they are.
        rentEntity.setConfig(configValue.length() > 0 ? configValue.substring(0, configValue.length()-1) : configValue);
        configView.setText(configText.length() > 0 ? configText.substring(0, configText.length()-1) : configText);
        
        // The grid switches to the list from getImageList with the placeholder appended, and
        // onClick stores imageList back on the entity at submit.
        imageList = rentEntity.getImageList();
        imageList.add("default");
        imageAdapter.setList(imageList);
        imageAdapter.notifyDataSetChanged();
    }
    
    /**
     * 租房详情
     */
    private class RentDetailTask extends NetworkTask {
        
        /**
         * Parses the reply into a HouseRentEntity. onSuccess passes it to handleDetail, which
         * fills the form.
         */
        @Override
        public Object parseResponse(JSONObject responseObj) {
            return parseDetail(responseObj);
        }

        @Override
        public void onSuccess(Object result) {
            HouseRentEntity responseJSONObj = (HouseRentEntity) result;
            handleDetail(responseJSONObj);
        }

        public RentDetailTask(Activity context, String message, boolean showDialog,
                boolean needCache) {
            super(context, message, showDialog, needCache);
        }

        /**
         * Reads fields from the "data" object, where "decorate" fills decoration and "area_info"
         * fills area. Any missing key or wrong type raises JSONException, which sets the inherited
         * error and returns null.
         */
        public HouseRentEntity parseDetail(JSONObject JSONObject) {
            HouseRentEntity entity = null;
            try {
                entity = new HouseRentEntity();
                JSONObject dataObj = JSONObject.getJSONObject("data");
                entity.setId(dataObj.getString("id"));
                
                entity.setTitle(dataObj.getString("title"));
                entity.setStatus(dataObj.getString("status"));
                entity.setDecoration(dataObj.getString("decorate"));
                entity.setRentPrice(dataObj.getString("rent_price"));
                entity.setPayType(dataObj.getString("pay_type"));
                entity.setDescription(dataObj.getString("description"));
                entity.setCheckInTime(dataObj.getString("check_in_time"));
                entity.setCreateTime(dataObj.getString("create_time"));
                entity.setArea(dataObj.getString("area_info"));
                entity.setRentType(dataObj.getString("rent_type"));
                
                ArrayList<String> imageList = new ArrayList<String>();
                JSONArray imgJSONArray = dataObj.getJSONArray("image_list");
                for (int i=0; i<imgJSONArray.length(); i++) {
                    imageList.add(imgJSONArray.getString(i));
                }
                entity.setImageList(imageList);
                
                ArrayList<String> configList = new ArrayList<String>();
                JSONArray configJSONArray = dataObj.getJSONArray("config_list");
                for (int i=0; i<configJSONArray.length(); i++) {
                    configList.add(configJSONArray.getString(i));
                }
                entity.setConfigList(configList);
                
            } catch (JSONException e) {
                e.printStackTrace();
                error = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }

        /**
         * Only a parsed entity with no recorded error replaces rentEntity and fills the form.
         */
        public void handleDetail(HouseRentEntity response) {
            if (error == null && response != null) {
                rentEntity = response;
                fillViews();
            }
        }

        /**
         * Request failures do nothing here, so the blank entity and empty form stay in place.
         */
        @Override
        public void onError(VolleyError error) {
        }
    }
}
