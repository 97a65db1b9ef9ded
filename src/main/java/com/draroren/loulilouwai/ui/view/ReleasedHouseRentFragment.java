/*
 * Drives a form that publishes a house rental listing. Text fields are read only at release, while
 * the pay type, rental type, decoration and config dialogs write their choices into rentEntity as
 * they are made, and onClick dispatches every tap by view id. Pictures live in picturePaths, a
 * list shared with the grid adapter whose trailing "default" entry acts as the add cell; the
 * gallery and camera screens return through onActivityResult, which rebuilds it. On release,
 * validateInput checks the fields in order and computes the check-in timestamp, then the entity
 * fills a parameter map that RentPublishTask posts with the pictures, opening a success screen
 * when the reply carries non-empty info. onActivityCreated must create the picture list before
 * initViews builds the adapter, and must find the views before listeners are bound.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HouseRentEntity;
import com.draroren.loulilouwai.core.entity.TypeEntity;
import com.draroren.loulilouwai.core.request.NetworkTask;
import com.draroren.loulilouwai.ui.widget.adapter.PictureGridAdapter;
import com.draroren.loulilouwai.ui.widget.adapter.TypeAdapter;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发布租房信息
*/
@SuppressLint("ValidFragment")
public class ReleasedHouseRentFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Text inputs read only once the release button passes validation; their trimmed text goes
     * into rentEntity.
     */
    private EditText titleEdit;
    private EditText moneyEdit;
    private EditText areaEdit;
    private EditText houseDetailEdit;

    /**
     * Labels that open the pay type, rental type and decoration pickers; each shows the chosen
     * item's name while rentEntity keeps its id.
     */
    private TextView payTypeText;
    private TextView rentalTypeText;
    private TextView decorationText;
    /**
     * Shows the picked date as year-month-day text, which validateInput turns into a timestamp; it
     * is grayed while stay-anytime is ticked.
     */
    TextView checkTimeText;
    /**
     * Opens the multi-choice config dialog and shows the comma-joined names that rentEntity also
     * stores as its config.
     */
    TextView configText;

    /**
     * When ticked, the listing is sent with check-in time "0" and the date label is not read.
     */
    private CheckBox stayAnytimeCheckBox;

    /**
     * Tapping this row toggles the checkbox by hand, and timeLayout is disabled whenever
     * stay-anytime is on.
     */
    private RelativeLayout stayAnytimeLayout;
    private RelativeLayout timeLayout;

    /**
     * Its parent is hidden after the first picture result; from then on the grid's trailing cell
     * serves as the add button.
     */
    private ImageView addPictureImage;
    private TextView releaseButton;

    /**
     * Timestamp text computed by validateInput from checkTimeText; the release step reads it
     * afterwards, so validation must run first.
     */
    private String checkInDate;

    private GridView pictureGrid;
    private PictureGridAdapter pictureAdapter;
    /**
     * Same list instance the grid adapter shows; after an image result it holds the returned paths
     * plus a trailing "default" entry for the add cell.
     */
    ArrayList picturePaths;

    /**
     * Reassigned by each picker dialog; the item listeners read the adapter through this field at
     * click time.
     */
    private ListView typeListView;

    /**
     * Filled by initDateOptions each time the view is created: ten years from 2015, zero-padded
     * months 01 to 12, days 01 to 31, hours 00 to 23 and minutes 00 to 59.
     */
    private static String[] yearOptions = null;
    private static String[] monthOptions = null;
    private static String[] dayOptions = null;
    private static String[] hourOptions = null;
    private static String[] minuteOptions = null;

    /**
     * Each list is built anew by its matching init method just before its picker opens.
     */
    List payTypeItems;
    List rentalTypeItems;
    List decorationItems;

    final String[] configItems = GlobalConstants.DictionaryConstants.configs;
    final String[] countOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * One flag per config item, by position; it keeps its values between dialog openings, so
     * earlier choices come back ticked.
     */
    boolean[] configChecked  = {false, false, false, false, false, false, false, false, false, false};

    /**
     * Collects picker ids as they are chosen and the text fields at release time, then supplies
     * the request parameters.
     */
    public HouseRentEntity rentEntity;

    /**
     * extraText is a scratch buffer emptied after each confirm; tempText holds the last joined
     * config string.
     */
    String extraText = "";
    String tempText = "";

    public ReleasedHouseRentFragment() {}

    /**
     * Sets the host activity the fragment uses for inflating, dialogs, user data and starting
     * screens.
     */
    public ReleasedHouseRentFragment(Activity activity) {
        super.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the host activity's inflater and no parent instead of the supplied
        // inflater and container.
        LayoutInflater flater = LayoutInflater.from(hostActivity);
        View view = flater.inflate(R.layout.released_house_rent_layout, null);
        initDateOptions();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be created before initViews, since the grid adapter is built around this list.
        picturePaths = new ArrayList();
        setTitle("\u53d1\u5e03\u79df\u623f\u4fe1\u606f");
        setLeftBtnVisible();

        // Fields must be found before listeners are bound to them; getView works here because
        // onCreateView has already returned the view.
        initViews();
        bindClickListeners();

        // Without a real name on the stored user, the non-cancelable alert sends the user to edit
        // personal info.
        if (StringUtils.isEmpty(loadUserEntity(hostActivity).getRealName())) {
            showAlert(hostActivity, "\u8bf7\u5b8c\u5584\u7528\u6237\u4fe1\u606f\u4e2d\u7684\u771f\u5b9e\u59d3\u540d\u4e00\u680f\u518d\u53d1\u5e03\u4fe1\u606f");
        }
    }

    /**
     * Every control reports to this fragment's onClick, which dispatches by view id; grid cells go
     * to onItemClick instead.
     */
    private void bindClickListeners() {
        pictureGrid.setOnItemClickListener(this);
        releaseButton.setOnClickListener(this);
        payTypeText.setOnClickListener(this);
        rentalTypeText.setOnClickListener(this);
        decorationText.setOnClickListener(this);
        checkTimeText.setOnClickListener(this);
        configText.setOnClickListener(this);
        stayAnytimeLayout.setOnClickListener(this);
        stayAnytimeCheckBox.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        addPictureImage.setOnClickListener(this);
    }

    private void initViews() {
        View view = getView();
        titleEdit = (EditText)view.findViewById(R.id.released_house_rent_title);
        moneyEdit = (EditText)view.findViewById(R.id.released_house_rent_money);
        areaEdit = (EditText)view.findViewById(R.id.released_house_rent_area);
        houseDetailEdit = (EditText)view.findViewById(R.id.released_house_rent_house_detail);

        payTypeText = (TextView)view.findViewById(R.id.released_house_rent_pay_type);
        rentalTypeText = (TextView)view.findViewById(R.id.released_house_rent_rntal_type);
        decorationText = (TextView)view.findViewById(R.id.released_house_rent_decoration);
        checkTimeText = (TextView)view.findViewById(R.id.released_house_rent_check_time);
        configText = (TextView)view.findViewById(R.id.released_house_rent_config);

        stayAnytimeLayout = (RelativeLayout)view.findViewById(R.id.released_house_rent_checkbox_stay_anytime_layout);
        timeLayout = (RelativeLayout)view.findViewById(R.id.released_house_rent_checkbox_time_layout);
        stayAnytimeCheckBox = (CheckBox)view.findViewById(R.id.released_house_rent_checkbox_stay_anytime);

        addPictureImage = (ImageView)view.findViewById(R.id.released_house_rent_add_picture);
        releaseButton = (TextView)view.findViewById(R.id.released_house_rent_released_btn);
        pictureGrid = (GridView)view.findViewById(R.id.released_house_rent_myGrid);

        pictureAdapter = new PictureGridAdapter(hostActivity, picturePaths);
        pictureGrid.setAdapter(pictureAdapter);

        // A fresh entity per view, so picker choices start empty and validation rejects a release
        // until all are made.
        rentEntity = new HouseRentEntity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each picker case hides the keyboard first and rebuilds its option list before showing
        // the dialog.
        switch (v.getId()) {
            case R.id.released_house_rent_add_picture :
                showImagePicker();
                break;
            case R.id.released_house_rent_pay_type :
                hideKeyboard(hostActivity);
                initPayTypeOptions();
                showPayTypePicker(payTypeText, "\u4ed8\u6b3e\u65b9\u5f0f\u9009\u62e9");
                break;
            case R.id.released_house_rent_rntal_type :
                hideKeyboard(hostActivity);
                initRentalTypeOptions();
                showRentalTypePicker(rentalTypeText, "\u51fa\u79df\u7c7b\u578b\u9009\u62e9");
                break;
            case R.id.released_house_rent_decoration :
                hideKeyboard(hostActivity);
                initDecorationOptions();
                showDecorationPicker(decorationText, "\u88c5\u4fee\u60c5\u51b5\u9009\u62e9");
                break;
            case R.id.released_house_rent_config :
                hideKeyboard(hostActivity);
                showConfigDialog();
                break;
            // The row flips the checkbox itself, then grays the date label and disables the date
            // row when stay-anytime becomes ticked, and reverses that when it is cleared.
            case R.id.released_house_rent_checkbox_stay_anytime_layout :
                hideKeyboard(hostActivity);
                if (stayAnytimeCheckBox.isChecked()) {
                    stayAnytimeCheckBox.setChecked(false);
                    checkTimeText.setTextColor(getResources().getColor(R.color.textblue));
                    timeLayout.setEnabled(true);
                } else {
                    stayAnytimeCheckBox.setChecked(true);
                    checkTimeText.setTextColor(getResources().getColor(R.color.gray));
                    timeLayout.setEnabled(false);
                }
                break;
            // A direct tap on the checkbox has already toggled it when this runs, so isChecked
            // gives the new state and only the label color and date row follow it.
            case R.id.released_house_rent_checkbox_stay_anytime :
                if (stayAnytimeCheckBox.isChecked()) {
                    checkTimeText.setTextColor(getResources().getColor(R.color.gray));
                    timeLayout.setEnabled(false);
                } else {
                    checkTimeText.setTextColor(getResources().getColor(R.color.textblue));
                    timeLayout.setEnabled(true);
                }
                break;
            case R.id.released_house_rent_checkbox_time_layout :
                hideKeyboard(hostActivity);
                showCheckInDatePicker();
                break;
            case R.id.released_house_rent_released_btn :
                hideKeyboard(hostActivity);
                // validateInput runs first because it also sets checkInDate, which the else branch
                // below reads.
                if (this.validateInput()) {
                    // Pictures may still include the trailing "default" entry; they are passed to
                    // the task apart from the parameter map.
                    rentEntity.setPictures(picturePaths);
                    rentEntity.setTitle(this.titleEdit.getText().toString().trim());
                    rentEntity.setRentPrice(this.moneyEdit.getText().toString().trim());
                    rentEntity.setArea(this.areaEdit.getText().toString().trim());
                    if (stayAnytimeCheckBox.isChecked()) {
                        // Stay-anytime is sent as check-in time "0" instead of a timestamp.
                        rentEntity.setCheckInTime("0");
                    } else {
                        rentEntity.setCheckInTime(checkInDate);
                    }
                    rentEntity.setDescription(this.houseDetailEdit.getText().toString().trim());

                    // Pay type, rent type, decoration and config come from the entity as the
                    // pickers set them, the rest from the text just read.
                    Map params = new HashMap();
                    params.put("user_id", loadUserEntity(hostActivity).getUserId());
                    params.put("title", rentEntity.getTitle());
                    params.put("rent_price", rentEntity.getRentPrice());
                    params.put("pay_type", rentEntity.getPayType());
                    params.put("check_in_time", rentEntity.getCheckInTime());
                    params.put("rent_type", rentEntity.getRentType());
                    params.put("area", rentEntity.getArea());
                    params.put("description", rentEntity.getDescription());
                    params.put("decoration", rentEntity.getDecoration());
                    params.put("config", rentEntity.getConfig());

                    // Shows a cancelable wait dialog while posting the map and the pictures;
                    // RentPublishTask handles the reply.
                    new RentPublishTask(hostActivity, getString(R.string.please_wait_a_latter), true, true)
                            .execute("https://rental.example/app/index.php?s=/Jmobile/RentHouse/publishInfo", rentEntity.getPictures(), params);
                }
                break;
        }
    }

    /**
     * Checks fields in a fixed order and shows a toast for only the first missing one, returning
     * false; text fields are tested untrimmed, picker choices through rentEntity.
     */
    private boolean validateInput() {
        boolean isValidated = false;
        if (StringUtils.isEmpty(titleEdit.getText().toString())) {
            showToast("\u8bf7\u5148\u8f93\u5165\u6807\u9898", hostActivity);
        } else if (StringUtils.isEmpty(moneyEdit.getText().toString())) {
            showToast("\u8bf7\u5148\u8f93\u5165\u79df\u91d1", hostActivity);
        } else if (StringUtils.isEmpty(areaEdit.getText().toString())) {
            showToast("\u8bf7\u5148\u8f93\u5165\u9762\u79ef", hostActivity);
        } else if (StringUtils.isEmpty(rentEntity.getPayType())) {
            showToast("\u8bf7\u5148\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f", hostActivity);
        } else if (StringUtils.isEmpty(rentEntity.getRentType())) {
            showToast("\u8bf7\u5148\u9009\u62e9\u51fa\u79df\u7c7b\u578b", hostActivity);
        } else if (StringUtils.isEmpty(rentEntity.getConfig())) {
            showToast("\u8bf7\u5148\u9009\u62e9\u623f\u5c4b\u914d\u7f6e", hostActivity);
        } else if (StringUtils.isEmpty(rentEntity.getDecoration())) {
            showToast("\u8bf7\u9009\u62e9\u88c5\u4fee\u60c5\u51b5", hostActivity);
        } else {
            // Unless stay-anytime is ticked, the label text is converted to a timestamp string and
            // kept in checkInDate for the release step.
            if (!stayAnytimeCheckBox.isChecked()) {
                checkInDate = DateFormatUtils.toTimestamp(checkTimeText.getText().toString()) + "";
                if (StringUtils.isEmpty(checkInDate)) {
                    showToast("\u8bf7\u9009\u62e9\u5165\u4f4f\u65e5\u671f", hostActivity);
                    return isValidated;
                }
            }

            // The description is checked last, after the date, so a missing date is reported
            // before a missing description.
            if (StringUtils.isEmpty(houseDetailEdit.getText().toString())) {
                showToast("\u8bf7\u8f93\u5165\u623f\u5c4b\u8be6\u60c5", hostActivity);
            } else {
                isValidated = true;
            }
        }

        return isValidated;
    }


    private void showCheckInDatePicker() {
        // The dialog opens on today's date, read from a calendar in the China locale.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickDlg = new DatePickerDialog(this.hostActivity , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so month 2 with day 5 becomes "-03-05", and
                // month 11 becomes "12" with no padding.
                checkTimeText.setText(year + "-" + (month < 9 ? "0" + (month + 1) : (month + 1))
                        + "-" + (day < 10 ? "0" + day : day));
            }
        }, year, monthOfYear, dayOfMonth);


        datePickDlg.setTitle("\u8bf7\u9009\u62e9\u5165\u4f4f\u65e5\u671f");
        datePickDlg.show();
    }

    /**
     * Offers choosing from the gallery or taking a photo; both launch a screen for a result
     * handled in onActivityResult.
     */
    public void showImagePicker() {
        String [] imageChoosers = {"\u4ece\u76f8\u518c\u4e2d\u9009", "\u62cd\u7167"};
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setItems(imageChoosers, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The selector gets the current real paths, with the add cell removed, and
                        // a cap of six; 2014 is the request code matched in onActivityResult.
                        Intent intent = new Intent(hostActivity ,ImagesSelectActivity.class);
                        intent.putExtra("selectedImages", filterDefault(picturePaths));
                        intent.putExtra("maxSize", 6);
                        startActivityForResult(intent, 2014);
                        break;
                    case 1:
                        String sdStatus = Environment.getExternalStorageState();
                        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                            return;
                        }
                        Toast.makeText(hostActivity, "开始拍高清照……", Toast.LENGTH_SHORT).show();
                        // Counts only real pictures on a filtered copy, so the list the grid
                        // adapter holds stays the same instance.
                        ArrayList realPaths = filterDefault(picturePaths);
                        // Five real pictures open the camera screen with request code 2013; six
                        // show the limit toast instead.
                        if (realPaths.size() < 6) {
                            Intent cameraIntent = new Intent(hostActivity, TakePhotoActivity.class);
                            cameraIntent.putStringArrayListExtra("dataList", realPaths);
                            startActivityForResult(cameraIntent, 2013);
                        } else {
                            showToast("最多只能添加6张照片", hostActivity);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns a new list without any entry whose text contains "default", so the add cell is never
     * handed to another screen; a null input gives an empty list.
     */
    private ArrayList filterDefault(ArrayList originAry) {
        ArrayList newAry = new ArrayList();
        if (originAry != null) {
            for (String eipc : (ArrayList<String>)originAry) {
                if (!eipc.contains("default")) {
                    newAry.add(eipc);
                }
            }
        }
        return newAry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both request codes share one path because the camera screen and the selector return
        // their list under the same "dataList" key.
        switch(requestCode) {
            case 2013 :
            case 2014 :
                // Only result code 2 from the camera screen or the image selector is accepted;
                // other results leave the current pictures untouched.
                if (resultCode == 2) {
                    ((View) addPictureImage.getParent()).setVisibility(View.GONE);

                    // Contents are replaced in place rather than by assigning a new list, so the
                    // adapter and later filterDefault calls see the same instance.
                    ArrayList<String> mArrayList = intent.getStringArrayListExtra("dataList");
                    picturePaths.clear();
                    picturePaths.addAll(mArrayList);

                    // Re-added after every result so the add cell stays last, where onItemClick
                    // looks for it.
                    picturePaths.add("default"); // 此部分用于添加按钮
                    pictureAdapter.setList(picturePaths);
                    pictureAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard(hostActivity);
        // The last cell is the trailing add cell, so it opens the picker; any other position
        // removes that picture from the shared list, whose indexes match the grid's.
        if (position == parent.getCount() - 1) {
            showImagePicker();
        } else {
            picturePaths.remove(position);
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists payTypeItems in a dialog; a tap stores the item's id in rentEntity, shows its name on
     * the label and closes the dialog.
     */
    private void showPayTypePicker(final TextView label, String title) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(hostActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.type_picker, null);
        typeListView = (ListView) layout.findViewById(R.id.type_list);

        TypeAdapter typeAdapter = new TypeAdapter(hostActivity);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setList(payTypeItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(layout);
        builder.setTitle(title);
        // show() returns the dialog, kept final so the item listener can dismiss it.
        final AlertDialog dialog = builder.show();

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Pay type, rent type and decoration each open a fresh dialog; the entity stores
                // the item id, the label its name.
                rentEntity.setPayType(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getId());
                label.setText(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getName());
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the pay type picker, writing the rent type from rentalTypeItems.
     */
    private void showRentalTypePicker(final TextView label, String title) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(hostActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.type_picker, null);
        typeListView = (ListView) layout.findViewById(R.id.type_list);

        TypeAdapter typeAdapter = new TypeAdapter(hostActivity);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setList(rentalTypeItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(layout);
        builder.setTitle(title);
        final AlertDialog dialog = builder.show();

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                rentEntity.setRentType(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getId());
                label.setText(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getName());
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow again, writing the decoration from decorationItems.
     */
    private void showDecorationPicker(final TextView label, String title) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(hostActivity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.type_picker, null);
        typeListView = (ListView) layout.findViewById(R.id.type_list);

        TypeAdapter typeAdapter = new TypeAdapter(hostActivity);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setList(decorationItems);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setView(layout);
        builder.setTitle(title);
        final AlertDialog dialog = builder.show();

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                rentEntity.setDecoration(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getId());
                label.setText(((TypeAdapter) typeListView.getAdapter()).getTypeItem(i).getName());
                dialog.dismiss();
            }
        });
    }

    /**
     * Ids are one-based positions, so the first decoration gets id "1".
     */
    private void initDecorationOptions() {
        decorationItems = new ArrayList();
        for (int i = 0; i < GlobalConstants.DictionaryConstants.decorations.length; i++) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setId(i+1+"");
            typeEntity.setName(GlobalConstants.DictionaryConstants.decorations[i]);
            decorationItems.add(typeEntity);
        }
    }

    /**
     * Also one-based: the third rental type gets id "3".
     */
    private void initRentalTypeOptions() {
        rentalTypeItems = new ArrayList();
        for (int i = 0; i < GlobalConstants.DictionaryConstants.rentalTypes.length; i++) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setId(i+1 + "");
            typeEntity.setName(GlobalConstants.DictionaryConstants.rentalTypes[i]);
            rentalTypeItems.add(typeEntity);
        }
    }

    /**
     * Unlike the other two lists, pay type ids start at zero, so the first pay type is sent as
     * "0".
     */
    private void initPayTypeOptions() {
        payTypeItems = new ArrayList();
        for (int i = 0; i < GlobalConstants.DictionaryConstants.payTypes.length; i++) {
            TypeEntity typeEntity = new TypeEntity();
            typeEntity.setId("" + i);
            typeEntity.setName(GlobalConstants.DictionaryConstants.payTypes[i]);
            payTypeItems.add(typeEntity);
        }
    }

    /**
     * Multi-choice dialog over configItems; flags change as items are ticked, but the label and
     * entity change only on the positive button.
     */
    public void showConfigDialog() {
        new AlertDialog.Builder(hostActivity)
                .setTitle("\u623f\u5c4b\u914d\u7f6e\u9009\u62e9")
                .setMultiChoiceItems(configItems, configChecked, new DialogInterface.OnMultiChoiceClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        configChecked[which] = isChecked;
                    }
                })
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A comma goes before an item only once extraText holds more than one
                        // character; ticking items 0 and 2 gives their two names joined by a
                        // comma.
                        for (int i = 0; i < configChecked.length; i++) {
                            if (configChecked[i]) {
                                if (extraText.length() > 1) {
                                    extraText += "," + configItems[i];
                                } else {
                                    extraText += configItems[i];
                                }
                            }
                        }
                        tempText = extraText;
                        configText.setText(tempText);
                        // Cleared so the next confirm rebuilds the string from the flags instead
                        // of appending to old text.
                        extraText = "";
                        // The entity config is read back from the label, so it equals the joined
                        // names.
                        rentEntity.setConfig(configText.getText().toString());
                    }
                })
                .setNegativeButton("\u53d6\u6d88", null)
                .show();
    }

    private void initDateOptions() {
        yearOptions = new String[10];
        for (int i = 0; i < yearOptions.length; i++) {
            yearOptions[i] =  2015 + i + "";
        }

        monthOptions = new String[12];
        for (int i = 0; i < monthOptions.length; i++) {
            monthOptions[i] =  1 + i + "";
            // One-digit values get a leading zero: i=0 gives "1" and then "01"; days, hours and
            // minutes are padded the same way.
            if (monthOptions[i].length() < 2) {
                monthOptions[i] = "0" + monthOptions[i];
            }
        }

        dayOptions = new String[31];
        for (int i = 0; i < dayOptions.length; i++) {
            dayOptions[i] = 1 + i + "";
            if (dayOptions[i].length() < 2) {
                dayOptions[i] = "0" + dayOptions[i];
            }
        }

        hourOptions = new String[24];
        for (int i = 0; i < hourOptions.length; i++) {
            hourOptions[i] =  i + "";
            if (hourOptions[i].length() < 2) {
                hourOptions[i] = "0" + hourOptions[i];
            }
        }

        minuteOptions = new String[60];
        for (int i = 0; i < minuteOptions.length; i++) {
            minuteOptions[i] =  i + "";
            if (minuteOptions[i].length() < 2) {
                minuteOptions[i] = "0" + minuteOptions[i];
            }
        }
    }

    /**
     * Overrides the base alert so its only button opens UpdatePersonalInfoActivity;
     * setCancelable(false) keeps back and outside taps from dismissing it.
     */
    @Override
    public void showAlert(Activity activity, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage(info);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(hostActivity, UpdatePersonalInfoActivity.class));
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Posts the release request; parseResponse runs first, its result goes to onSuccess, and
     * network errors are ignored.
     */
    private class RentPublishTask extends NetworkTask {
        @Override
        public Object parseResponse(JSONObject response) {
            return parseInfo(response);
        }

        @Override
        public void onSuccess(Object result) {
            openSuccessPage((String)result);
        }

        @Override
        public void onError(VolleyError error) {
            // do nothing
        }

        public RentPublishTask(Activity activity, String dialogInfo, boolean isDialogShowing, boolean isCancelable) {
            super(activity, dialogInfo, isDialogShowing, isCancelable);
        }

        /**
         * Reads the "info" field; if it is missing, logs and sets the inherited error so
         * openSuccessPage does nothing.
         */
        public String parseInfo(JSONObject response) {
            String info = null;
            try {
                info = response.getString("info");
            } catch (JSONException e){
                e.printStackTrace();
                error = new VolleyError("JSON\u89e3\u6790\u9519\u8bef");
            }
            return info;
        }

        public void openSuccessPage(String info) {
            // Needs no parse error and non-empty info; then it opens the success screen with type
            // "2" and finishes the host activity, closing this form.
            if (error == null && !StringUtils.isEmpty(info)) {
                Intent intent = new Intent(activity, PublishingSuccessActivity.class);
                intent.putExtra("type", "2");
                ReleasedHouseRentFragment.this.startActivity(intent);
                activity.finish();
            }
        }
    }
}
