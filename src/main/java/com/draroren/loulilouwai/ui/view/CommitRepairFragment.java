/*
 * Lets the user file a repair request: pick a repair type from RepairTypeListActivity, attach up
 * to 8 photos from the album picker or camera, describe the problem and submit. selectedImages
 * backs the photo grid and keeps a "camera_default" add tile as its last entry whenever fewer than
 * 8 photos are chosen; withoutPlaceholder strips that tile wherever real paths are needed. On
 * submit the form is validated and the entity is filled; any photos are compressed one after
 * another by compressNext before submitRepair posts the files and fields. A successful post opens
 * RepairSuccessActivity and closes the host activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.RepairEntity;
import com.draroren.loulilouwai.core.entity.RepairTypeEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.PhotoGridAdapter;
import com.draroren.loulilouwai.utils.DateFormatUtils;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 我要报修
 */
@SuppressLint("ValidFragment")
public class CommitRepairFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    //选择报修类别
    private RelativeLayout repairTypeLayout;
    private TextView repairTypeNameView;
    /**
     * Both values are set only from the type-list result (request 2016), and validateForm requires
     * both to be non-empty.
     */
    private String repairTypeName, repairTypeId;
    //添加图片
    private GridForScroll imageGrid;
    private PhotoGridAdapter imageAdapter;
    /**
     * Grid model: real photo paths, followed by the "camera_default" add tile while there are
     * fewer than 8 photos.
     */
    ArrayList<String> selectedImages;
    /**
     * Real photo paths captured at submit time; compressNext walks this list by index.
     */
    List<String> imagePaths;
    //服务或遇到的情况
    private EditText contentEdit;
    //提交
    private Button submitButton;
    //网络请求实体
    RepairEntity repairEntity;
    //物业电话
    private TextView propertyTelView;
    private LinearLayout propertyPhoneLayout;
    //加载
    private LoadingDialog waitDialog;

    public CommitRepairFragment() {
    }

    public CommitRepairFragment(Activity activity) {
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.commit_repair_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.online_revision);
        setLeftBtnVisible();
        setRightBtnVisible();
        setRightBtnText("报修历史");
        selectedImages = new ArrayList<>();
        bindViews();
        setClickListeners();
    }

    /**
     * 实例化字段
     */
    private void bindViews() {
        repairTypeNameView = getView().findViewById(R.id.repair_type_name);
        repairTypeLayout = getView().findViewById(R.id.repair_type_layout);

        imageGrid = (GridForScroll) getView().findViewById(R.id.myGrid);
        imageAdapter = new PhotoGridAdapter(hostActivity);
        imageGrid.setAdapter(imageAdapter);
        selectedImages = new ArrayList<>();
        // Starts with only the add tile, so the grid shows a single camera cell and no photos.
        selectedImages.add("camera_default");
        imageAdapter.setList(selectedImages);
        imageAdapter.notifyDataSetChanged();

        contentEdit = (EditText) getView().findViewById(R.id.mine_repairs_content_services_and_circumstances);
        submitButton = (Button) getView().findViewById(R.id.mine_repairs_content_btn);

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Date.getYear counts from 1900 and getMonth from 0, so these offsets build today's date
        // as year-month-day without zero padding. DateFormatUtils.timestamp converts it, and the
        // result is stored as the appointment time string.
        long st = DateFormatUtils.timestamp(curDate.getYear() + 1900 + "-" + (curDate.getMonth() + 1) + "-" + curDate.getDate());
        repairEntity = new RepairEntity();
        repairEntity.setRepairAppoTime("" + st);

        propertyTelView = getView().findViewById(R.id.property_tel);
        propertyPhoneLayout = getView().findViewById(R.id.mine_repairs_content_property_phone_layout);

        // Shows the fallback text when the stored property phone is empty.
        propertyTelView.setText(StringUtils.isEmpty(loadUserEntity(hostActivity).getPropertyTel()) ? "暂无" : loadUserEntity(hostActivity).getPropertyTel());
    }

    /**
     * 设定监听事件
     */
    private void setClickListeners() {
        repairTypeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);
        propertyPhoneLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mine_repairs_content_btn:
                // Fields are copied into repairEntity only after validation passes. The image list
                // is first set from the uncompressed paths, then replaced by the compressed paths
                // once compression finishes.
                if (validateForm()) {
                    repairEntity.setRepairPeopleName(loadUserEntity(hostActivity).getRealname());
                    repairEntity.setRepairPeopleTel(loadUserEntity(hostActivity).getUserTel());
                    repairEntity.setRepairSummary(contentEdit.getText().toString());
                    repairEntity.setImgList(withoutPlaceholder(selectedImages));
                    repairEntity.setRepairTypeId(repairTypeId);
                    imagePaths = withoutPlaceholder(selectedImages);
                    // With photos, a non-cancelable wait dialog covers the compression; without
                    // photos the request is sent at once.
                    if (imagePaths != null && imagePaths.size() > 0) {
                        waitDialog = new LoadingDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
                        waitDialog.setWaitText("准备压缩图片...");
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                        compressImages();
                    } else {
                        submitRepair();
                    }
                }
                break;
            case R.id.mine_repairs_content_property_phone_layout:
                callPhone(loadUserEntity(hostActivity).getPropertyTel(), hostActivity);
                break;
            case R.id.repair_type_layout:
                // Request code 2016 is matched in onActivityResult to read the chosen repair type.
                startActivityForResult(new Intent(hostActivity, RepairTypeListActivity.class), 2016);
                break;
            default:
                break;
        }
    }

    /**
     * compressedImages holds the absolute paths of the compressed outputs, in the same order as
     * imagePaths. compressIndex counts how many source images have been handled.
     */
    ArrayList<String> compressedImages;
    int compressIndex = 0;

    /**
     * Compresses one image and moves to the next only from the success callback, so compression
     * runs strictly in sequence. When compressIndex reaches imagePaths.size(), the compressed list
     * replaces the entity's images and submitRepair runs. With two photos: image 0 succeeds and
     * the index becomes 1, so image 1 is loaded; it succeeds and the index becomes 2, which equals
     * the size, so the request is sent. A null file skips a slot by advancing the index without
     * adding any output.
     */
    void compressNext(File file) {
        if (file == null) {
            compressIndex++;
            if (compressIndex == imagePaths.size()) {
                repairEntity.setImgList(compressedImages);
                submitRepair();
            } else {
                File nextFile = null;
                if (compressIndex < imagePaths.size()) {
                    nextFile = new File(imagePaths.get(compressIndex));
                }
                if (nextFile != null) {
                    compressNext(nextFile);
                }
            }
        } else {
            Luban.get(hostActivity).load(file).putGear(3).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    compressedImages.add(file.getAbsolutePath());
                    LogUtils.i("呵呵", file.getAbsolutePath());
                    compressIndex++;
                    if (compressIndex == imagePaths.size()) {
                        repairEntity.setImgList(compressedImages);
                        submitRepair();
                    } else {
                        File nextFile = null;
                        if (compressIndex < imagePaths.size()) {
                            nextFile = new File(imagePaths.get(compressIndex));
                        }
                        if (nextFile != null) {
                            compressNext(nextFile);
                        }
                    }
                }

                // A compression failure dismisses the dialog and shows a toast. The chain stops
                // there and nothing is submitted, so the user must tap submit again.
                @Override
                public void onError(Throwable e) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    showToast("图片压缩失败，请重试", hostActivity);
                }
            }).launch();
        }
    }

    /**
     * Set when a post starts and cleared in both callback outcomes, so repeated calls to
     * submitRepair send only one request at a time.
     */
    private boolean submitting = false;

    /**
     * 开始逐张压缩所选图片
     */
    private void compressImages() {
        // Resets the output list and index, then starts at the first path; the caller only gets
        // here when imagePaths is non-empty.
        waitDialog.setWaitText("开始压缩图片...");
        compressedImages = new ArrayList<>();
        compressIndex = 0;
        compressNext(new File(imagePaths.get(0)));
    }

    /**
     * Offers the album or the camera. The album picker is limited to the free slots: with 3 photos
     * chosen, max_num is 8 - 3 = 5. The camera screen receives the current real photos and returns
     * the full list, which is handled under request 2014.
     */
    private void openPhotoPicker() {
        String[] items = new String[]{"从相册中选择",
                "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                hostActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        int maxNum = selectedImages != null ? 8 - withoutPlaceholder(selectedImages).size() : 8;
                        Intent i = new Intent(hostActivity, PhotoPickerActivity.class);
                        i.putExtra("is_show_camera", true);
                        i.putExtra("select_mode", 1);
                        i.putExtra("max_num", maxNum);
                        startActivityForResult(i, 1);
                        break;
                    case 1:
                        if (isCameraCanUse()) {
                            Intent intent = new Intent(hostActivity, TakePhotoActivity.class);
                            intent.putStringArrayListExtra("dataList",
                                    withoutPlaceholder(selectedImages));
                            startActivityForResult(intent, 2014);
                        } else {
                            alertGoAppDetail(hostActivity, "启动相机失败\n" + "原因：您禁止了楼里楼外的相机权限，请您在 设置-应用管理-楼里楼外-权限管理中打开相机权限");
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Request 2014 (camera screen, result code 2) replaces the grid list with the returned list;
     * request 1 (album, RESULT_OK) appends the picked paths to the existing photos. Both re-add
     * the add tile while there are fewer than 8 photos, and both call setList again because case 1
     * swaps selectedImages for a new list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2014:
                if (resultCode == 2) {
                    ArrayList<String> tDataList = data.getStringArrayListExtra("dataList");
                    selectedImages.clear();
                    selectedImages.addAll(tDataList);
                    if (selectedImages.size() < 8)
                        selectedImages.add("camera_default");
                    imageAdapter.setList(selectedImages);
                    imageAdapter.notifyDataSetChanged();
                    LogUtils.d("tDataList---------" + tDataList.size());
                }
                break;
            case 2016:
                // The type list answers with result code 2016 and a serializable RepairTypeEntity
                // under "repair_type". The label changes only if the name is non-empty.
                if (2016 == resultCode) {
                    RepairTypeEntity repairTypeEntity = (RepairTypeEntity) data.getSerializableExtra("repair_type");
                    if (repairTypeEntity != null) {
                        repairTypeId = repairTypeEntity.getRepairTypeId();
                        repairTypeName = repairTypeEntity.getRepairTypeName();
                        if (!StringUtils.isEmpty(repairTypeName)) {
                            repairTypeNameView.setText(repairTypeName);
                        }
                    }
                }

                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> tDataList = data.getStringArrayListExtra("picker_result");
                    if (selectedImages != null) {
                        selectedImages = withoutPlaceholder(selectedImages);
                        selectedImages.addAll(tDataList);
                    }
                    if (selectedImages.size() < 8)
                        selectedImages.add("camera_default");
                    imageAdapter.setList(selectedImages);
                    imageAdapter.notifyDataSetChanged();
                    LogUtils.d("tDataList---------" + tDataList.size());
                }
                break;
        }
    }

    /**
     * 验证表格
     */
    private boolean validateForm() {
        // Checks run in this order and stop at the first failure, each with its own toast: repair
        // type, then images, then a description that is not blank after trimming.
        if (StringUtils.isEmpty(repairTypeId) || StringUtils.isEmpty(repairTypeName)) {
            showToast("请选择报修类别", hostActivity);
            return false;
        } else if (selectedImages.size() < 1) {
            showToast("请添加图片", hostActivity);
            return false;
        } else if ("".equals(contentEdit.getText().toString().trim())) {
            showToast("请填写您需要的服务或者遇到的情况", hostActivity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 提交报修信息
     */
    void submitRepair() {
        if (!submitting) {
            submitting = true;
            // The request carries the user id, type id, summary and appointment time as fields,
            // and the entity's image paths as files.
            Map<String, String> param = new HashMap<>();
            param.put("user_id", loadUserEntity(hostActivity).getUserId());
            param.put("repair_type_id", repairEntity.getRepairTypeId());
            param.put("repair_summary", repairEntity.getRepairSummary());
            param.put("repair_appo_time", repairEntity.getRepairAppoTime());
            new RepairSubmitCallback(hostActivity, getString(R.string.please_wait_a_latter), true, true)
                    .postFile("https://api.example/app/index.php?s=/Jmobile/Repair/createRepairInfo", repairEntity.getImgList(), param);
            LogUtils.i(repairEntity.getRepairSummary());
            // The compression dialog is closed once the request has been handed off.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * 去除占位符
     */
    ArrayList<String> withoutPlaceholder(ArrayList<String> paths) {
        // Drops every entry whose text contains "default", not only the exact placeholder, and
        // always returns a new list. A null input gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        if (paths != null) {
            for (String s : paths) {
                if (!s.contains("default")) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the last tile while it is the add placeholder opens the chooser; tapping any
        // other tile removes it. When all 8 slots hold photos there is no add tile, so one is
        // appended before the removal. With 8 photos, tapping index 2 leaves 7 photos plus the add
        // tile.
        if (position == parent.getCount() - 1 && "camera_default".equals(selectedImages.get(position))) {
            openPhotoPicker();
        } else {
            if (selectedImages.size() == 8 && !"camera_default".equals(selectedImages.get(7))) {
                selectedImages.add("camera_default");
            }
            selectedImages.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void rightBtnOnclick() {
        super.rightBtnOnclick();
        // The title bar's right button opens the repair history list.
        Intent intent = new Intent(hostActivity, MineRepairsActivity.class);
        startActivity(intent);
    }

    /**
     * 提交报修
     */
    private class RepairSubmitCallback extends ApiRequest<String> {
        public RepairSubmitCallback(Activity activity, String title, boolean show, boolean refresh) {
            super(activity, title, show, refresh);
        }

        /**
         * Returns the response's info string. If the key is missing, lastError is set and null is
         * returned, which onSuccess does not treat as success.
         */
        @Override
        public String parJson(JSONObject object) {
            String info = null;
            try {
                info = object.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String response) {
            submitting = false;
            // Only a parse without error and a non-empty info lead to the success screen with type
            // "1". The host activity is then finished so Back does not return to the form.
            if (lastError == null && !StringUtils.isEmpty(response)) {
                Intent intent = new Intent(activity, RepairSuccessActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Clears the guard so the user can submit again, and shows the error's message as a
            // toast.
            submitting = false;
            showToast(error.getMessage(), activity);
        }
    }
}
