/*
 * Drives a post-composing screen where the user writes text with @-mentions and emoji, attaches up
 * to nine photos, and picks a circle and an optional location. Publishing is a callback chain:
 * validate the input, compress the chosen photos one at a time with Luban, upload the compressed
 * files one at a time, then send the post form. Each step starts the next from its completion
 * callback, so the progress lives in shared fields: compressIndex and compressedPaths,
 * uploadIndex, uploadPaths and attachIds, and uploadState. When the post request needs a new
 * token, a refresh is tried first; if it fails, a full authorization runs (auth parameters, then
 * code, then access token). Either path stores the result in the "user_info" preferences and
 * resubmits the post.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.GroupEntity;
import com.draroren.loulilouwai.core.entity.OauthEntity;
import com.draroren.loulilouwai.core.entity.PositionEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.photopicker.PhotoPickerActivity;
import com.draroren.loulilouwai.ui.emotionkeyboardview.EmotionMainFragment;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.adapter.PhotoGridAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the click, grid-item and @-mention listener interfaces itself, so every UI callback
 * from the buttons, the photo grid and the emotion fragment lands in this one instance and works
 * on its fields.
 */
public class PublishPostActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, EmotionMainFragment.AtListener {
    public LinearLayout leftButton;
    public TextView rightButton;

    private GridForScroll photoGrid;
    private PhotoGridAdapter photoAdapter;
    /**
     * Backing list of the photo grid: chosen file paths in order, followed by the "camera_default"
     * placeholder tile whenever fewer than nine photos are chosen; the placeholder is what opens
     * the photo source dialog.
     */
    ArrayList<String> imagePaths;

    private RelativeLayout addressLayout;
    private TextView addressText;

    private RelativeLayout circleLayout;
    private TextView circleText;

    /**
     * Null means the post carries no location; submitPost then sends empty address and coordinate
     * fields.
     */
    private PositionEntity position;
    /**
     * Must hold a non-empty id before validateInput lets a post through; set either from launch
     * extras or from the circle picker result.
     */
    private GroupEntity group;

    private EditText contentEdit;

    private EmotionMainFragment emotionFragment;
    /**
     * Cursors into selectedPaths and uploadPaths; each asynchronous callback advances its cursor
     * and then starts the next item, so the work runs strictly one file at a time.
     */
    int compressIndex = 0, uploadIndex = 0;
    private TextView titleText;
    private List<UserEntity> atUsers;

    private LoadingDialog waitDialog;
    /**
     * Set to 1 when uploading begins; imageUploadOk submits only while it equals 1 and raises it
     * to 2 first, so the post form goes out once per upload run.
     */
    private int uploadState;
    /**
     * Absolute paths of the compressed outputs in selection order; a file that fails to compress
     * is skipped, so this can be shorter than selectedPaths.
     */
    ArrayList<String> compressedPaths;
    /**
     * Snapshot of imagePaths without the placeholder, taken when publish is pressed; the
     * compression loop measures its progress against this list's size.
     */
    List<String> selectedPaths;

    /**
     * 上传的图片数据
     */
    private List<String> uploadPaths;
    /**
     * Server ids of uploaded images, each followed by a comma, for example "12,15,"; submitPost
     * drops the trailing comma before sending it.
     */
    private String attachIds;
    private String uploadUrl;

    /**
     * Builds the screen in this order because readCircleExtras writes into circleText and the
     * emotion fragment binds to contentEdit, and both views exist only after initViews has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so no rotation can recreate the activity in the middle of
        // a compress or upload chain that keeps its progress in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.publish_post_layout);
        initViews();
        readCircleExtras();
        initEmotionMainFragment();
        initListentener();
    }

    /**
     * Preselects the circle only when the launching intent carries both a non-empty id and a
     * non-empty title; otherwise group stays null and the user has to choose one before
     * publishing.
     */
    public void readCircleExtras() {
        String groupId = this.getIntent().getStringExtra("groupId");
        String groupName = this.getIntent().getStringExtra("groupTitle");
        if (!StringUtils.isEmpty(groupId) && !StringUtils.isEmpty(groupName)) {
            this.group = new GroupEntity();
            this.group.setId(groupId);
            this.group.setTitle(groupName);
            circleText.setText(group.getTitle());
        }
    }

    private void initViews() {
        // Collects users chosen through the @ panel; entries are appended in each at() call.
        atUsers = new ArrayList<UserEntity>();

        titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("发帖");

        leftButton = (LinearLayout) findViewById(R.id.left_btn);
        leftButton.setVisibility(View.VISIBLE);

        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setText("发布");
        rightButton.setVisibility(View.VISIBLE);

        addressLayout = (RelativeLayout) findViewById(R.id.publish_post_layout_address_layout);
        addressText = (TextView) findViewById(R.id.publish_post_layout_address);

        circleLayout = (RelativeLayout) findViewById(R.id.publish_post_layout_circle_layout);
        circleText = (TextView) findViewById(R.id.publish_post_layout_circle);

        imagePaths = new ArrayList<>();
        photoGrid = (GridForScroll) findViewById(R.id.publish_post_layout_grid);
        photoAdapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
        imagePaths = new ArrayList<String>();
        // Starts the grid with a single placeholder tile, so the first tap on the grid opens the
        // photo source dialog.
        imagePaths.add("camera_default");
        photoAdapter.setList(imagePaths);
        photoAdapter.notifyDataSetChanged();

        contentEdit = (EditText) findViewById(R.id.publish_post_layout_content);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        // Focuses the body field and asks the input method to show the soft keyboard, so typing
        // can start at once.
        contentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEdit, 0);
    }

    public void initListentener() {
        addressLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        photoGrid.setOnItemClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    /**
     * Builds the emoji and @ panel and binds it to contentEdit, so its input goes into the post
     * body; registering this activity as the AtListener routes mention picks to at().
     */
    public void initEmotionMainFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionFragment.bindToContentView(contentEdit);
        emotionFragment.setAtListener(this);
        emotionFragment.setAtVisible();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 替换EmotionMainFragment
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        // The transaction goes on the back stack, but onBackPressed is overridden to finish
        // without calling super, so the back key closes the screen instead of popping this
        // fragment.
        transaction.addToBackStack(null);
        // 提交修改
        transaction.commit();
    }

    /**
     * Skips the default back handling, which would first pop the emotion fragment transaction;
     * back always leaves the screen here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Publishing compresses and uploads first when photos are attached. With no photos
                // it goes straight to submitPost, which falls into its "feed" branch because
                // compressedPaths is still unset or empty.
                if (validateInput()) {
                    selectedPaths = excludeDefaultPaths(imagePaths);
                    //开始压缩图片
                    if (selectedPaths != null && selectedPaths.size() > 0) {
                        // Non-cancelable progress dialog that stays up through compression and
                        // upload; submitPost dismisses it after queuing the post request.
                        waitDialog = new LoadingDialog(PublishPostActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        waitDialog.setWaitText("准备压缩图片...");
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                        compressSelectedImages();
                    }else{
                        uploadState++;
                        submitPost();
                    }
                }
                break;
            case R.id.publish_post_layout_circle_layout:
                Intent circleIntent = new Intent(PublishPostActivity.this, PublishChoiseCircleListActivity.class);
                // The request code is matched in onActivityResult together with an equal result
                // code from the circle picker.
                startActivityForResult(circleIntent, 2016);
                break;
            case R.id.publish_post_layout_address_layout:
                Intent addressIntent = new Intent(PublishPostActivity.this, PublishChoiseAddressListActivity.class);
                // The request code is matched in onActivityResult together with an equal result
                // code from the address picker.
                startActivityForResult(addressIntent, 2017);
                break;
            default:
                break;
        }
    }

    /**
     * Compresses selectedPaths[compressIndex] and recurses from the callback for the next one. A
     * null argument means the current file failed: the index advances and nothing is added.
     * Example: three photos with the second failing ends with compressIndex 3 and compressedPaths
     * holding two paths, which are then uploaded.
     */
    void compressFile(File file) {
        if (file == null) {
            // Skip path for a failed file: count it as done, then either hand the collected
            // outputs to the upload step or move on to the next selected file.
            this.compressIndex++;
            if (this.compressIndex == selectedPaths.size()) {
                uploadPicture(compressedPaths, "https://sns.example/index.php/core/file/uploadpicture");
            } else {
                File nextFile = null;
                if (this.compressIndex < selectedPaths.size()) {
                    nextFile = new File(selectedPaths.get(compressIndex));
                }
                if (nextFile != null) {
                    compressFile(nextFile);
                }
            }
        } else {
            // Compression is asynchronous, so the method returns at once and the listener below
            // continues the chain.
            Luban.get(this)
                    .load(file)
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Records the output path before advancing, so compressedPaths keeps
                            // the same order as the selection.
                            compressedPaths.add(file.getAbsolutePath());
                            LogUtils.i("呵呵", file.getAbsolutePath());
                            compressIndex++;
                            // Equality with the list size means every selected file has been
                            // handled, successfully or not, and uploading starts with the outputs
                            // gathered so far.
                            if (compressIndex == selectedPaths.size()) {
                                uploadPicture(compressedPaths, "https://sns.example/index.php/core/file/uploadpicture");
                            } else {
                                File nextFile = null;
                                if (compressIndex < selectedPaths.size()) {
                                    nextFile = new File(selectedPaths.get(compressIndex));
                                }
                                if (nextFile != null) {
                                    compressFile(nextFile);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Turns a compression failure into the null-file skip path, so one bad
                            // image does not stop the remaining ones.
                            compressFile(null);
                        }
                    }).launch();

        }
    }

    /**
     * Resets the compression progress for a fresh publish attempt; this expects selectedPaths to
     * be non-empty, which onClick checks before calling it.
     */
    private void compressSelectedImages() {
        waitDialog.setWaitText("开始压缩图片...");
        compressIndex = 0;
        compressedPaths = new ArrayList<>();
        File firstFile = null;
        firstFile = new File(selectedPaths.get(0));
        if (firstFile != null) {
            compressFile(firstFile);
        } else {
            submitPost();
        }
    }

    /**
     * Offers two photo sources. Item 0 opens the gallery picker, which returns only the newly
     * picked paths; item 1 opens the camera screen, which returns the whole updated list.
     */
    private void showPhotoSourceDialog() {
        String[] items = {"从相册中选择", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishPostActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The picker limit is what remains of nine; for example, with four photos
                        // already chosen the picker allows five more.
                        int maxNum = 9;
                        if (imagePaths != null) {
                            maxNum = 9 - excludeDefaultPaths(imagePaths).size();
                        }
                        Intent intent = new Intent(PublishPostActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("is_show_camera", true);
                        intent.putExtra("select_mode", 1);
                        intent.putExtra("max_num", maxNum);
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        if (isCameraCanUse()) {
                            Intent cameraIntent = new Intent(PublishPostActivity.this, TakePhotoActivity.class);
                            // Passes the current photos without the placeholder, with the limit of
                            // nine, to the camera screen; its result is handled under request code
                            // 2014 and replaces the grid list wholesale.
                            cameraIntent.putStringArrayListExtra("dataList", excludeDefaultPaths(imagePaths));
                            cameraIntent.putExtra("size", "9");
                            startActivityForResult(cameraIntent, 2014);
                        } else {
                            // When the camera probe fails, the user is told it is blocked and is
                            // offered a shortcut to this app's settings page.
                            alertGoAppDetail(PublishPostActivity.this, "启动相机失败\n原因：您禁止了社区圈的相机权限，请您在 设置-应用管理-社区圈-权限管理中打开相机权限");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Probes the camera by opening camera 0 and setting its orientation. Any exception, such as
     * the open being refused, yields false. On success the camera is released right away, so the
     * camera screen can open it again.
     */
    public boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            mCamera.release();
            mCamera = null;
        }
        return canUse;
    }

    /**
     * Shows a non-cancelable dialog: the negative button only closes it, and the positive button
     * opens this app's system settings page before closing.
     */
    public void alertGoAppDetail(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        //监听事件
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * On API 9 and later, opens the standard application-details settings for this package. On
     * older releases it addresses the legacy InstalledAppDetails component by class name. The
     * new-task flag lets the settings screen start as its own task.
     */
    private void openAppSettings(Activity activity) {
        Intent mInent = new Intent();
        mInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mInent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mInent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            mInent.setAction(Intent.ACTION_VIEW);
            mInent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            mInent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        startActivity(mInent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera screen signals completion with result code 2 and returns the full list, so
        // the grid list is cleared and refilled rather than appended to.
        if (requestCode == 2014 && resultCode == 2) {
            ArrayList<String> tDataList = data.getStringArrayListExtra("dataList");
            imagePaths.clear();
            imagePaths.addAll(tDataList);
            // The add tile returns only while fewer than nine photos are held; at nine the grid
            // shows photos alone.
            if (imagePaths.size() < 9) {
                imagePaths.add("camera_default");
            }
            photoAdapter.setList(imagePaths);
            photoAdapter.notifyDataSetChanged();
            LogUtils.d("tDataList---------" + tDataList.size());
        }

        // The circle picker replies with the same code it was started with; the label changes only
        // when the returned group has a title.
        if (requestCode == 2016 && resultCode == 2016) {
            group = (GroupEntity) data.getSerializableExtra("circle");
            if (group != null && !StringUtils.isEmpty(group.getTitle())) {
                circleText.setText(group.getTitle());
            }
        }
        if (requestCode == 2017 && resultCode == 2017) {
            position = (PositionEntity) data.getSerializableExtra("address");
            if (position != null) {
                // Picking the entry named "不显示位置" clears the location and restores the default
                // "地理位置" label, so no address is sent.
                if ("不显示位置".equals(position.getName())) {
                    position = null;
                    addressText.setText("地理位置");
                } else {
                    if (!StringUtils.isEmpty(position.getName())) {
                        addressText.setText(position.getName());
                    }
                }
            }
        }
        // Gallery results are appended: the placeholder is stripped into a new list, the picks are
        // added, and the placeholder is put back if there is room. For example, three photos plus
        // five picks gives eight photos and the add tile.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> tDataList = data.getStringArrayListExtra("picker_result");
            if (imagePaths != null) {
                imagePaths = excludeDefaultPaths(imagePaths);
                imagePaths.addAll(tDataList);
            }
            if (imagePaths.size() < 9) {
                imagePaths.add("camera_default");
            }
            // setList is called again because excludeDefaultPaths returned a new list object,
            // which the adapter does not yet hold.
            photoAdapter.setList(imagePaths);
            photoAdapter.notifyDataSetChanged();
            LogUtils.d("tDataList---------" + tDataList.size());
        }
    }

    /**
     * Checks in this order: non-empty body, at least five characters, and a circle with an id. The
     * first failing check shows its own toast. Length counts Java chars, so "你好" (length 2) is
     * rejected.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(contentEdit.getText().toString())) {
            showToast("请输入内容", this);
            return false;
        } else if (contentEdit.getText().toString().length() < 5 ) {
            showToast("内容不少于5个字", this);
            return false;
        } else if (group == null || StringUtils.isEmpty(group.getId())) {
            showToast("请选择圈子", this);
            return false;
        }
        return true;
    }

    /**
     * Builds the post form. With compressed photos and at least one uploaded id, the type is
     * "image" and the ids are sent without the trailing comma ("12,15," becomes "12,15"). If every
     * upload failed, attachIds is empty and the type is overwritten to "feed".
     */
    private void submitPost() {
        Map<String, String> params = new HashMap<>();
        params.put("content", contentEdit.getText().toString());
        if (compressedPaths != null && compressedPaths.size() > 0) {
            params.put("type", "image");
            if (attachIds.length() > 0) {
                params.put("attach_ids", attachIds.substring(0, attachIds.length() - 1));
            } else {
                params.put("type", "feed");
                params.put("attach_ids", "");
            }
        } else {
            params.put("type", "feed");
            params.put("attach_ids", "");
        }
        // The author id comes from the stored "user_info" preferences, not from the server.
        params.put("user_uid", getUserEntity(this).getUserId());
        params.put("group_id", group.getId());
        params.put("group_title", group.getTitle());
        params.put("group_type", "group");
        // Coordinates are sent as text built by string concatenation; with no location, all three
        // extra fields are sent as empty strings.
        if (position != null) {
            params.put("extra[address]", position.getName());
            params.put("extra[longitude]", position.getLongitude() + "");
            params.put("extra[latitude]", position.getLatitude() + "");
        } else {
            params.put("extra[address]", "");
            params.put("extra[longitude]", "");
            params.put("extra[latitude]", "");
        }

        // The request's own result callbacks, not this method, decide whether the screen closes;
        // the wait dialog is dismissed right after the request is queued.
        PublishRequest publishRequest = new PublishRequest(this, getResources().getString(R.string.please_wait_a_latter), true, true);
        publishRequest.getJsonObjectRequestLQPost("https://sns.example/index.php/Jmobile/Index/doSend", params);

        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Returns a new list holding every entry whose text does not contain "default", which removes
     * the "camera_default" placeholder. The argument itself is left unchanged, and a null argument
     * gives an empty list.
     */
    ArrayList<String> excludeDefaultPaths(ArrayList<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (!path.contains("default")) {
                    result.add(path);
                }
            }
        }
        return result;
    }

    /**
     * A tap on the last cell when it holds the placeholder opens the photo source dialog. Any
     * other tap removes that photo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == parent.getCount() - 1 && "camera_default".equals(imagePaths.get(position))) {
            showPhotoSourceDialog();
        } else {
            // With nine photos there is no add tile, so one is appended before the removal.
            // Example: nine photos, tap index 3, the list grows to ten, and removing index 3
            // leaves eight photos plus the placeholder.
            if (imagePaths.size() == 9 && !"camera_default".equals(imagePaths.get(8))) {
                imagePaths.add("camera_default");
            }
            imagePaths.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing for a null activity or an empty message; it uses the application context so the
     * toast does not hold the activity.
     */
    public void showToast(String msg, Activity activity) {
        if (activity != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void at(UserEntity user) {
        atUsers.add(user);
        String body = "@" + user.getUserName() + " ";
        int index = contentEdit.getSelectionStart();
        StringBuilder stringBuilder = new StringBuilder(contentEdit.getText().toString());
        stringBuilder.insert(index, body);
        contentEdit.setText(LouCiecleUtils.getWeiBoContent(this, stringBuilder.toString(), contentEdit));
        contentEdit.setSelection(index + body.length());
    }

    /**
     * Resets the upload state and sends the first file. An empty or null list, for example when
     * every compression failed, skips straight to imageUploadOk, so the post still goes out as a
     * plain feed.
     */
    public void uploadPicture(List<String> imagePaths, String requestUrl) {
        waitDialog.setWaitText("开始上传图片...");
        uploadState = 1;
        uploadIndex = 0;
        uploadPaths = imagePaths;
        uploadUrl = requestUrl;
        attachIds = "";
        if (uploadPaths != null && uploadIndex < uploadPaths.size()) {
            uploadImage(uploadPaths.get(uploadIndex));
        } else {
            imageUploadOk();
        }
    }

    /**
     * Sends one file per request; ImageUploadRequest's callbacks advance uploadIndex and call back
     * here for the next file.
     */
    private void uploadImage(String path) {
        List<String> pics = new ArrayList<>();
        pics.add(path);
        HashMap<String, String> headers = new HashMap<>();
        ImageUploadRequest imageUploadRequest = new ImageUploadRequest(this, getResources().getString(R.string.please_wait_a_latter), true, false);
        imageUploadRequest.postFileLQ(uploadUrl, pics, headers);
    }

    /**
     * End of the upload loop. The uploadState check means submitPost is reached from here once per
     * run.
     */
    public void imageUploadOk() {
        waitDialog.setWaitText("上传图片成功...");
        if (uploadState == 1) {
            uploadState++;
            submitPost();
        }
    }


    /**
     * Reads data.file0.id from the upload response. A parse failure sets lastError, which
     * onSuccess then routes to onFailed.
     */
    private class ImageUploadRequest extends ApiRequest<String> {

        public ImageUploadRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String id = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject file = data.getJSONObject("file0");
                id = file.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return id;
        }

        @Override
        public void onSuccess(String id) {
            // Appends the id with a trailing comma. On the last file it finishes the loop;
            // otherwise it moves to the next file.
            if (lastError == null && id != null) {
                if (uploadIndex == uploadPaths.size()-1) {
                    attachIds = attachIds + id + ",";
                    imageUploadOk();
                } else {
                    uploadIndex++;
                    attachIds = attachIds + id + ",";
                    uploadImage(uploadPaths.get(uploadIndex));
                }
            } else {
                onFailed(lastError);
            }
        }

        /**
         * Reports the failed photo by its 1-based position (uploadIndex 0 shows as photo 1) and
         * continues with the rest, so attachIds ends up holding only successful uploads.
         */
        @Override
        public void onFailed(VolleyError error) {
            showToast("第" + (uploadIndex + 1) + "张照片上传失败", activity);
            if (uploadIndex == uploadPaths.size()-1) {
                imageUploadOk();
            } else {
                uploadIndex++;
                uploadImage(uploadPaths.get(uploadIndex));
            }
        }
    }

    /**
     * The post request counts as successful only when there is no parse error and the response's
     * "info" string is non-empty.
     */
    private class PublishRequest extends ApiRequest<String> {

        public PublishRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String info) {
            if (lastError == null && !StringUtils.isEmpty(info)) {

                // On success, other components are notified by broadcast, the caller gets result
                // code 20174, and the screen closes. The result intent names HotPostFragment only
                // as its component.
                Intent intent = new Intent("sample.broadcast.action");
                PublishPostActivity.this.sendBroadcast(intent.putExtra("data", "yes i am data"));

                Intent resultIntent = new Intent(activity, HotPostFragment.class);
                activity.setResult(20174, resultIntent);
                activity.finish();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }

        /**
         * Hook called by ApiRequest when a new token is needed; it starts the refresh chain, whose
         * success resubmits the post through requestApiData.
         */
        @Override
        public void refreshToken(VolleyError error) {
            refreshAccessToken();
        }
    }

    /**
     * Rebuilds a user snapshot from the "user_info" preferences; missing keys come back as null,
     * or false for the binding flag. Here only the user id is read, in submitPost.
     */
    protected UserEntity getUserEntity(Activity activity) {
        UserEntity userEntity = new UserEntity();
        SharedPreferences userInfoSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userEntity.setUserId(userInfoSharedPreferences.getString("user_id", null));
        userEntity.setUserName(userInfoSharedPreferences.getString("user_name", null));
        userEntity.setUserStatus(userInfoSharedPreferences.getString("user_status", null));
        userEntity.setWaterMeterNum(userInfoSharedPreferences.getString("water_meter_num", null));
        userEntity.setElectricMeterNum(userInfoSharedPreferences.getString("electric_meter_num", null));
        userEntity.setGasMeterNum(userInfoSharedPreferences.getString("gas_meter_num", null));
        userEntity.setBuildingName(userInfoSharedPreferences.getString("building_name", null));
        userEntity.setUnitName(userInfoSharedPreferences.getString("unit_name", null));
        userEntity.setRoomName(userInfoSharedPreferences.getString("room_name", null));
        userEntity.setOwnerTel(userInfoSharedPreferences.getString("owner_tel", null));
        userEntity.setOwnerName(userInfoSharedPreferences.getString("owner_name", null));
        userEntity.setUserPhoto(userInfoSharedPreferences.getString("user_photo", null));
        userEntity.setRealname(userInfoSharedPreferences.getString("real_name", null));
        userEntity.setVillageId(userInfoSharedPreferences.getString("village_id", null));
        userEntity.setVillageName(userInfoSharedPreferences.getString("village_name", null));
        userEntity.setBuildingId(userInfoSharedPreferences.getString("building_id", null));
        userEntity.setSex(userInfoSharedPreferences.getString("user_sex", null));
        userEntity.setUnitId(userInfoSharedPreferences.getString("unit_id", null));
        userEntity.setRoomId(userInfoSharedPreferences.getString("room_id", null));
        userEntity.setUserTel(userInfoSharedPreferences.getString("user_tel", null));
        userEntity.setBillsStartTiem(userInfoSharedPreferences.getString("bills_start_time", null));
        userEntity.setBillsEndTime(userInfoSharedPreferences.getString("utility_bills_end_time", null));
        userEntity.setPropertyTel(userInfoSharedPreferences.getString("property_tel", null));
        userEntity.setComplainTel(userInfoSharedPreferences.getString("complain_tel", null));
        userEntity.setSecurityStaffTel(userInfoSharedPreferences.getString("security_staff_tel", null));
        userEntity.setRepairTel(userInfoSharedPreferences.getString("repair_tel", null));
        userEntity.setUserRelation(userInfoSharedPreferences.getString("user_relation", null));
        userEntity.setIsBind(userInfoSharedPreferences.getBoolean("is_bind", false));
        userEntity.setRelateInfoId(userInfoSharedPreferences.getString("relate_info_id", null));
        userEntity.setRelateLinkNum(userInfoSharedPreferences.getString("relate_link_num", null));
        userEntity.setToken(userInfoSharedPreferences.getString("token", null));
        userEntity.setCityId(userInfoSharedPreferences.getString("city_id", null));
        return userEntity;
    }

    /**
     * Rebuilds the stored OAuth fields from the same "user_info" preferences that the save methods
     * below write to.
     */
    protected OauthEntity getOauthEntity(Activity activity) {
        OauthEntity oauthEntity = new OauthEntity();
        SharedPreferences userInfoSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        oauthEntity.setClientId(userInfoSharedPreferences.getString("client_id", null));
        oauthEntity.setResponseType(userInfoSharedPreferences.getString("response_type", null));
        oauthEntity.setRedirectUri(userInfoSharedPreferences.getString("redirect_uri", null));
        oauthEntity.setState(userInfoSharedPreferences.getString("state", null));
        oauthEntity.setCode(userInfoSharedPreferences.getString("code", null));
        oauthEntity.setAccessToken(userInfoSharedPreferences.getString("access_token", null));
        oauthEntity.setExpiresIn(userInfoSharedPreferences.getString("expires_in", null));
        oauthEntity.setScope(userInfoSharedPreferences.getString("scope", null));
        oauthEntity.setRefreshToken(userInfoSharedPreferences.getString("refresh_token", null));
        return oauthEntity;
    }

    /**
     * 获取认证地址
     */
    public void getAuthUri() {
        // First step of full re-authorization: fetches the auth parameters, whose success calls
        // getCode. The chain continues through getAccessToken and ends by resubmitting the post.
        HashMap<String, String> params = new HashMap<>();
        AuthUriRequest authUriRequest = new AuthUriRequest(this, getResources().getString(R.string.please_wait_a_latter), true, true);
        authUriRequest.getJsonObjectRequestLQ("https://sns.example/index.php/Jmobile/Oauth/get_auth_uri?client_id=YOUR_CLIENT_ID&response_type=code", params);
    }

    /**
     * Posts the authorize parameters and attaches the same entity to the request, so the code that
     * comes back can be merged into it before the token exchange.
     */
    public void getCode(OauthEntity oauthEntity) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", oauthEntity.getClientId());
        params.put("response_type", oauthEntity.getResponseType());
        params.put("redirect_uri", oauthEntity.getRedirectUri());
        params.put("state", oauthEntity.getState());
        params.put("scope", oauthEntity.getScope());
        AuthCodeRequest authCodeRequest = new AuthCodeRequest(this, getResources().getString(R.string.please_wait_a_latter), true, true);
        authCodeRequest.oauthEntity = oauthEntity;
        authCodeRequest.getJsonObjectRequestLQPost("https://sns.example/index.php/Jmobile/Oauth/authorize", params);

    }

    /**
     * 用授权码换取访问令牌
     */
    public void getAccessToken(OauthEntity oauthEntity) {
        // Exchanges the authorization code for tokens; on success AccessTokenRequest saves them
        // and resubmits the post.
        Map<String, String> params = new HashMap<>();
        params.put("client_id", oauthEntity.getClientId());
        params.put("code", oauthEntity.getCode());
        params.put("redirect_uri", oauthEntity.getRedirectUri());
        params.put("grant_type", "authorization_code");
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(this, getResources().getString(R.string.please_wait_a_latter), true, true);
        accessTokenRequest.getJsonObjectRequestLQPost("https://sns.example/index.php/Jmobile/Oauth/access_token", params);
    }

    /**
     * Sends the stored client id, redirect URI and refresh token; if this request fails,
     * AccessTokenRefreshRequest falls back to the full flow in getAuthUri.
     */
    public void refreshAccessToken() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", getOauthEntity(this).getClientId());
        params.put("redirect_uri", getOauthEntity(this).getRedirectUri());
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", getOauthEntity(this).getRefreshToken());
        AccessTokenRefreshRequest accessTokenRefreshRequest = new AccessTokenRefreshRequest(this,
                getResources().getString(R.string.please_wait_a_latter), true, true);
        accessTokenRefreshRequest.getJsonObjectRequestLQPost("https://sns.example/index.php/Jmobile/Oauth/access_token", params);
    }

    /**
     * Writes each field with its own synchronous commit, so the values are on disk when the method
     * returns.
     */
    public void saveOauthUri(OauthEntity oauthEntity, Activity activity) {
        SharedPreferences userInfoSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userInfoSharedPreferences.edit().putString("client_id", oauthEntity.getClientId()).commit();
        userInfoSharedPreferences.edit().putString("response_type", oauthEntity.getResponseType()).commit();
        userInfoSharedPreferences.edit().putString("redirect_uri", oauthEntity.getRedirectUri()).commit();
        userInfoSharedPreferences.edit().putString("state", oauthEntity.getState()).commit();
        userInfoSharedPreferences.edit().putString("scope", oauthEntity.getScope()).commit();
    }

    public void saveOauthCode(String code, Activity activity) {
        SharedPreferences userInfoSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userInfoSharedPreferences.edit().putString("code", code).commit();
    }

    public void saveOauthAccessToken(OauthEntity oauthEntity, Activity activity) {
        SharedPreferences userInfoSharedPreferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        userInfoSharedPreferences.edit().putString("access_token", oauthEntity.getAccessToken()).commit();
        userInfoSharedPreferences.edit().putString("expires_in", oauthEntity.getExpiresIn()).commit();
        userInfoSharedPreferences.edit().putString("scope", oauthEntity.getScope()).commit();
        userInfoSharedPreferences.edit().putString("refresh_token", oauthEntity.getRefreshToken()).commit();
    }

    /**
     * Re-entry point after a token is obtained: it simply sends the post form again with the
     * current screen state.
     */
    public void requestApiData() {
        submitPost();
    }

    /**
     * Parses client_id, response_type, redirect_uri, state and scope from data. Any missing key
     * makes the result null, and a null result stops the chain silently.
     */
    public class AuthUriRequest extends ApiRequest<OauthEntity> {

        public AuthUriRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setClientId(data.getString("client_id"));
                oauthEntity.setResponseType(data.getString("response_type"));
                oauthEntity.setRedirectUri(data.getString("redirect_uri"));
                oauthEntity.setState(data.getString("state"));
                oauthEntity.setScope(data.getString("scope"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        @Override
        public void onSuccess(OauthEntity oauthEntity) {
            // Passes the parsed entity straight to getCode, so the authorize request does not
            // depend on the save that follows.
            if (lastError == null && oauthEntity != null) {
                getCode(oauthEntity);
                saveOauthUri(oauthEntity, activity);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }

    }

    /**
     * Holds the entity set by getCode before the request is sent. The parsed response carries only
     * the code, which is copied into that entity before the token exchange.
     */
    public class AuthCodeRequest extends ApiRequest<OauthEntity> {

        OauthEntity oauthEntity;

        public AuthCodeRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setCode(data.getString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        @Override
        public void onSuccess(OauthEntity oauthEntity) {
            if (lastError == null && oauthEntity != null) {
                this.oauthEntity.setCode(oauthEntity.getCode());
                getAccessToken(this.oauthEntity);
                saveOauthCode(oauthEntity.getCode(), activity);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }

    }

    /**
     * Parses the token fields from data. On success it stores them and resubmits the post; on
     * failure it shows a toast and stops.
     */
    public class AccessTokenRequest extends ApiRequest<OauthEntity> {

        public AccessTokenRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setAccessToken(data.getString("access_token"));
                oauthEntity.setExpiresIn(data.getString("expires_in"));
                oauthEntity.setScope(data.getString("scope"));
                oauthEntity.setRefreshToken(data.getString("refresh_token"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        @Override
        public void onSuccess(OauthEntity oauthEntity) {
            if (lastError == null && oauthEntity != null) {
                saveOauthAccessToken(oauthEntity, activity);
                requestApiData();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            showToast(error.getMessage(), activity);
        }
    }

    /**
     * 令牌重新授权
     */
    public class AccessTokenRefreshRequest extends ApiRequest<OauthEntity> {

        /**
         * Parses the same token fields as AccessTokenRequest. Success stores them and resubmits
         * the post; failure restarts authorization from getAuthUri.
         */
        public AccessTokenRefreshRequest(Activity activity, String msg, boolean dialogShow, boolean isPost) {
            super(activity, msg, dialogShow, isPost);
        }

        @Override
        public OauthEntity parJson(JSONObject jsonObject) {
            OauthEntity oauthEntity = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                oauthEntity = new OauthEntity();
                oauthEntity.setAccessToken(data.getString("access_token"));
                oauthEntity.setExpiresIn(data.getString("expires_in"));
                oauthEntity.setScope(data.getString("scope"));
                oauthEntity.setRefreshToken(data.getString("refresh_token"));
            } catch (JSONException e) {
                e.printStackTrace();
                oauthEntity = null;
            }
            return oauthEntity;
        }

        @Override
        public void onSuccess(OauthEntity oauthEntity) {
            if (lastError == null && oauthEntity != null) {
                saveOauthAccessToken(oauthEntity, activity);
                requestApiData();
            }
        }

        /**
         * A failed refresh does not retry the refresh itself; it starts the full authorization
         * chain instead.
         */
        @Override
        public void onFailed(VolleyError error) {
            getAuthUri();
        }
    }
}
