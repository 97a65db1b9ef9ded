/*
 * Serves as a shared base screen for the app. onCreate locks the screen to portrait, inflates
 * main_layout with its bottom tab bar and registers the activity with the application, and
 * initViews then finds the bar's views. switchContent then swaps fragments in the content
 * container by hiding and showing them. Server calls go through ApiRequest subclasses whose
 * callbacks feed back into this class: the version check runs checkVersion, requestVersion,
 * VersionCheckCallback, then showUpdateDialog and compare. Most other members read or write keys
 * in the user_info, version_info, doorinfo, first, scan_info and currentPay preference files. The
 * Bluetooth door flow starts in checkPpenDoorPer and resumes in onActivityResult through request
 * code 2100.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the views looked up in initViews, the preference helpers and the dialogs;
 * handleMessage makes the activity usable as a Handler.Callback.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BaseActivity extends FragmentActivity implements Handler.Callback {
    /**
     * Built from getClass(), so each subclass logs under its own tag, not under this base class.
     */
    public final String tag = LogUtils.getTag(getClass());
    /**
     * 底部按钮 GroupButton
     */
    public RadioGroup bottomRadioGroup;
    /**
     * MenuButton
     */
    protected RadioButton mainTab, circleTab, goodsTab, userTab, serviceTab;
    /**
     * 未读信息个数
     */
    private TextView unreadCountText, unreadPlusText;
    /**
     * 开门按钮
     */
    protected TextView openDoorButton;
    /**
     * Shown again by showBottom together with openDoorButton.
     */
    protected RelativeLayout bottomLayout;
    /**
     * Shown only while setLQTabCount receives a count above zero.
     */
    public LinearLayout unreadLayout;
    /** The title bar of the screen (base_title_bar), which a screen may hide. */
    public View titleBar;
    /**
     * Fragment管理
     */
    private Fragment currentFragment;
    /**
     * Subclasses create and hold these tab fragments and pass them to switchContent, which records
     * the visible one in currentFragment.
     */
    public Fragment homeFragment, circleFragment, goodsFragment, userFragment, serviceFragment;
    /**
     * Created in onCreate with this activity; sendToFragment forwards payment results to it.
     */
    public BaseFragment baseFragment;
    /**
     * Set by checkVersion; the value "main" stops the "already newest" toast and the failure
     * toast, so a check started from the main screen stays quiet.
     */
    private String versionSource;
    /**
     * 蓝牙开门
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Filled by checkPpenDoorPer from getDoor; null when doorinfo stores no doors.
     */
    private List<DoorEntity> doors;

    /**
     * Log tag used only by postSMSInfo; unlike tag, it does not change in subclasses.
     */
    private final String className = "BaseActivity";
    /**
     * Read by setStatusBar; a subclass sets it before that call to get a white bar with dark
     * icons.
     */
    protected boolean lightStatusBar = false;
    protected boolean isReady = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed portrait orientation, so no rotation recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (savedInstanceState != null) {
            // Dropping the support library's saved fragment state stops old fragments from coming
            // back after recreation. currentFragment is not saved either, so fragments are rebuilt
            // through switchContent and the two stay in step.
            savedInstanceState.remove("android:support:fragments");
        }
        // The layout must be set before initViews, because findViewById returns null on an empty
        // window.
        setContentView(R.layout.main_layout);
        ((LoulilouwaiApplication) getApplication()).addActivity(this);
        // Built after setContentView but before subclasses run their own onCreate code, so
        // sendToFragment can be used from then on.
        baseFragment = new BaseFragment(BaseActivity.this);
        initViews();
        initAnalytics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2100 is the one used by checkPpenDoorPer when it asks to turn Bluetooth on.
        // RESULT_OK means the user accepted, so the door type check that the flow skipped is
        // repeated here.
        if (requestCode == 2100 && resultCode == Activity.RESULT_OK) {
            if ("1".equals(getDoorType(BaseActivity.this))) {
                //蓝牙开门
                Intent openIntent = new Intent(BaseActivity.this, OpenDoorHaoActivity.class);
                startActivity(openIntent);
            }
        }
    }

    private void initAnalytics() {
        // Turns on the analytics agent's debug mode and turns off its automatic per-activity
        // duration tracking. Sessions are still reported through the onResume and onPause calls
        // below.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    //启动更新广告服务
    protected void startUpdateService() {
        // Starts AdUpdateService with no extras; this class does not stop it.
        Intent startUpdateService = new Intent(BaseActivity.this, AdUpdateService.class);
        startService(startUpdateService);
    }

    /**
     * Looks up ids inside main_layout; an id missing from that layout leaves its field null, and
     * later calls such as showBottom or setLQTabCount would then throw.
     */
    private void initViews() {
        unreadLayout = (LinearLayout) findViewById(R.id.bottom_layout_unread_txt_layout);
        unreadCountText = (TextView) findViewById(R.id.bottom_layout_unread_txt);
        unreadPlusText = (TextView) findViewById(R.id.bottom_layout_unread_txt_jia);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.bottom);
        mainTab = (RadioButton) findViewById(R.id.main);
        circleTab = (RadioButton) findViewById(R.id.building_circle);
        goodsTab = (RadioButton) findViewById(R.id.goods);
        userTab = (RadioButton) findViewById(R.id.user);
        serviceTab = (RadioButton) findViewById(R.id.service);
        openDoorButton = (TextView) findViewById(R.id.open_door);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        titleBar = findViewById(R.id.title_bar_layout);

    }

    //禁止字体随系统设置大小
    @Override
    public Resources getResources() {
        // Runs on every getResources call and resets the shared Resources configuration to
        // defaults, so the font scale stays at 1.0 whatever the system text size setting is.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 切换Fragment
     */
    public void switchContent(Fragment to) {
        // Fragments are never replaced or removed, only hidden and shown, so each tab keeps its
        // view state once it has been added.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment not yet added is put into R.id.content. The current fragment is hidden first
        // only when one exists, which is the case on the very first switch.
        if (!to.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fragmentTransaction.add(R.id.content, to).commit(); // add下一个到Activity中
            }
        } else {
            // An added fragment is expected to have been shown through this method before, so
            // currentFragment is non-null here. When to is already current, hide then show leaves
            // it visible.
            fragmentTransaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
        // Updated at once even though commit() runs the transaction later, so the next call hides
        // this fragment.
        currentFragment = to;
    }

    public void showBottom() {
        bottomLayout.setVisibility(View.VISIBLE);
        openDoorButton.setVisibility(View.VISIBLE);
    }

    /**
     * 输入短信内容后发送
     */
    public void smsDialog(final String phone) {
        // The hint is only placeholder text, so pressing confirm with an empty field sends an
        // empty info string to postSMSInfo.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("请输入短信内容");

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        final EditText et = new EditText(this);
        et.setHint("此处是默认输入内容");

        builder.setView(et);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String info = et.getText().toString();
                postSMSInfo(phone, info);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * 传送短信方法
     */

    public void postSMSInfo(String mobile, String info) {
        LogUtils.i(className, "mobile------------>" + mobile);
        LogUtils.i(className, "info------------>" + info);
        SmsManager SM = SmsManager.getDefault();

        //内容过长时分割成多条发出
        ArrayList<String> msgs = SM.divideMessage(info);
        for (String msg : msgs) {
            SM.sendTextMessage(mobile, null, msg, null, null);
        }
        // Shown as soon as the parts are handed to SmsManager, not after any delivery report.
        Toast.makeText(BaseActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 打电话
     *
     * @param tel
     */
    public void call(String tel) {
        // Only numbers of three or more characters get the dialog; shorter ones are ignored
        // silently, and tel must be non-null for length() to work.
        if (tel.length() >= 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("拨打电话");
            builder.setMessage("您确定要拨打电话：" + tel + " 吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!(StringUtils.isEmpty(tel))) {
                        // ACTION_CALL dials straight away instead of opening the dialer, which
                        // needs the CALL_PHONE permission.
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:"
                                + tel));
                        startActivity(intent);
                    } else {
                        Toast.makeText(BaseActivity.this, "亲！没有电话号哦！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void clearUserInfo() {
        // Resets the push alias to the empty string so this device stops being tied to the
        // logged-out user, then wipes every key in user_info.
        JPushInterface.setAlias(BaseActivity.this, "", null);
        SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
        share.edit().clear().commit();
    }

    public void clearVillageInfo() {
        // Clears the whole user_info file, including login data; it matches clearUserInfo except
        // that the push alias is left alone.
        SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
        share.edit().clear().commit();
    }


    /**
     * A link off the host of the screen's page goes to an external app, not into a web view with the app's bridge:
     * true when it was handed out, false when it is on that host.
     */
    boolean openedOutside(String link, String page) {
        String host = Uri.parse(LoulilouwaiApplication.backendUrl(link)).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(LoulilouwaiApplication.backendUrl(page)).getHost())) {
            return false;
        }
        try {
            // The raw link is passed to ACTION_VIEW, not its backendUrl form.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app could take the intent and the exception was only printed.
        return true;
    }

    /**
     * 打电话
     *
     * @param tel
     */
    public void call(String tel, final String label) {
        // Works like call(String) but names the kind of number, for example property or repair, in
        // the empty-number toast.
        if (tel.length() >= 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("拨打电话");
            builder.setMessage("您确定要拨打电话：" + tel + " 吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (StringUtils.isEmpty(tel)) {
                        Toast.makeText(BaseActivity.this, "亲！没有" + label + "电话号哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:"
                                + tel));
                        startActivity(intent);
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The push library and the analytics agent each need paired pause and resume calls for
        // every screen; subclasses that override these must call super.
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the application's activity list, which exitApp
        // clears, holds only live screens.
        super.onDestroy();
        ((LoulilouwaiApplication) getApplication()).removeActivity(this);
    }

    //**************************************版本更新*********************************
    public void checkVersion(String source) {
        versionSource = source;
        // The server version is stored as the placeholder "0.0" until the response arrives, so
        // getVersion during the request reports the local version with "0.0".
        saveVersionInfo(getLocalVersion(), "0.0");//先保存本地版本号，服务器版本号暂记为0.0
        // Asynchronous; the outcome arrives in VersionCheckCallback.onSuccess or onFailed.
        requestVersion(this);
    }

    /**
     * 获取本地软件版本号
     */
    public String getLocalVersion() {
        // Returns versionName, the dotted string that compare splits, not the integer version
        // code; the result is null if the package lookup fails.
        String versionCode = null;
        try {
            versionCode = getApplication()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public VersionEntity getVersion() {
        // Missing keys read as empty strings; the + "" does not change a non-null value.
        SharedPreferences sp = getSharedPreferences("version_info", MODE_PRIVATE);
        VersionEntity version_update = new VersionEntity();
        version_update.setLocalVersion(sp.getString("localVersion", "") + "");
        version_update.setVersion_code(sp.getString("serverVersion", "") + "");
        return version_update;
    }

    private void showUpdateDialog(final VersionEntity versionEntity) {
        try {
            String localVersion = getLocalVersion();
            final String newVersion = versionEntity.getVersion_code();
            // Replaces the "0.0" placeholder written by checkVersion with the real server version.
            saveVersionInfo(localVersion, newVersion);
            // compare throws NumberFormatException when a version segment is not an integer; the
            // catch below turns that into the check_version_error toast.
            if (compare(localVersion, newVersion)) {
                final Dialog mDialog = new Dialog(this, R.style.Theme_Light_Dialog);
                View view = LayoutInflater.from(this).inflate(
                        R.layout.update_version_layout, null);
                TextView title = (TextView) view.findViewById(R.id.update_version_layout_title);
                TextView msg = (TextView) view.findViewById(R.id.update_version_layout_msg);
                TextView update = (TextView) view.findViewById(R.id.update_version_layout_update);
                TextView cancel = (TextView) view.findViewById(R.id.update_version_layout_cancel);
                // When must_update is "1", the cancel button is hidden and the dialog is not
                // cancelable, so the only way out is update.
                if ("1".equals(versionEntity.getMust_update())) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                title.setText("发现新版本！ (v" + newVersion + ")");
                msg.setText(versionEntity.getContent());
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A forced update opens DownLoadActivity in the foreground; an optional
                        // one runs UpdateService in the background.
                        if ("1".equals(versionEntity.getMust_update())) {
                            Intent intent = new Intent(BaseActivity.this, DownLoadActivity.class);
                            intent.putExtra("app_name", getResources().getString(R.string.app_name));
                            intent.putExtra("url", versionEntity.getPath());
                            startActivity(intent);
                        } else {

                            // With notifications off, the user is sent toward app settings and the
                            // method returns before dismiss, so the update dialog stays open for
                            // another try.
                            if (!NotificationManagerCompat.from(BaseActivity.this).areNotificationsEnabled()) {
                                alertGoAppDetail(BaseActivity.this, "请先打开应用通知权限再进行更新，前往设置-应用设置-楼里楼外-权限管理 中打开通知权限");
                                return;
                            }
                            Intent intent = new Intent(BaseActivity.this, UpdateService.class);
                            intent.putExtra("app_name", getResources().getString(R.string.app_name));
                            intent.putExtra("url", versionEntity.getPath());
                            startService(intent);
                        }
                        mDialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

                Window window = mDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                // Zero decor padding together with MATCH_PARENT width lets the custom layout span
                // the full screen width.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                mDialog.setContentView(view);
                // Back and outside taps do not close the dialog; it closes only through the update
                // or cancel buttons.
                mDialog.setCancelable(false);
                mDialog.show();
            } else {
                // Reached when the server version is not newer; only checks not started from
                // "main" confirm this with a toast.
                if (!"main".equals(versionSource)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.newest_version), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(BaseActivity.this,
                    getString(R.string.check_version_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    public boolean checkAlertWindowsPermission(Context context) {
        try {
            // 通过反射调用 AppOpsManager.checkOp 检查悬浮窗权限
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = 24;
            // Outside an incoming binder call, getCallingUid returns this process's own uid.
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
            // Only MODE_ALLOWED counts as granted; any other mode, or any exception during the
            // reflective call, gives false.
            return m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * alert跳转到应用详情
     */
    public void alertGoAppDetail(final Activity activity, String tips) {
        // Not cancelable: the user must choose later or settings.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示");
        alert.setMessage(tips);
        alert.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        alert.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(activity);
                dialog.dismiss();
            }
        });

        alert.setCancelable(false);
        alert.create();
        alert.show();

    }
    /**
     * Uses this activity's startActivity, while the package name comes from the activity passed
     * in; FLAG_ACTIVITY_NEW_TASK opens settings in its own task.
     */
    private void openAppSettings(final Activity activity) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the app-details settings action with a package URI; older versions
        // address the settings class directly with a package extra.
        if (Build.VERSION.SDK_INT >= 9) {
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        startActivity(mIntent);
    }

    protected Map<String, String> getPayInfo() {
        SharedPreferences share = getSharedPreferences("currentPay", Context.MODE_PRIVATE);
        // getAll returns every entry of currentPay. The unchecked cast means a value that is not a
        // String fails only when read, and the map should be treated as read-only.
        Map<String, String> map = (Map<String, String>) share.getAll();
        return map;
    }

    //用于退出整个程序
    public void exitApp() {
        // 用于完全退出app
        ((LoulilouwaiApplication) getApplication()).clearActivity();
    }

    private void saveVersionInfo(String localVersion, String serverVersion) {
        SharedPreferences sharedPreferences = getSharedPreferences("version_info", MODE_PRIVATE);
        // Two separate commits, each written to disk synchronously; a reader between them may see
        // the new local version with the old server version.
        sharedPreferences.edit().putString("localVersion", localVersion).commit();
        sharedPreferences.edit().putString("serverVersion", serverVersion).commit();
    }

    private void requestVersion(Activity activity) {
        String url = "https://api.example/app/index.php?s=/Jmobile/Version/getVersion";
        // The version endpoint takes no parameters; an empty map is still passed.
        Map<String, String> params = new HashMap<>();
        // The wait message and the two flags go to ApiRequest; the callback inner class keeps a
        // link to this activity for showToast and showUpdateDialog.
        ApiRequest<VersionEntity> callback = new VersionCheckCallback(activity, getResources().getString(R.string.please_wait_a_latter), true, false);
        callback.getJsonObjectRequest(url, params);
    }

    //弹出提示信息
    public void showToast(String str, Activity activity) {
        // A null activity or an empty message does nothing; the toast uses the application
        // context, so it does not hold the activity.
        if (activity == null) {
            return;
        }
        if (StringUtils.isEmpty(str)) {
            return;
        } else {
            Toast.makeText(activity.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * parJson maps the response's data object to a VersionEntity. onSuccess then checks lastError
     * before using the entity, because a parse failure still reaches onSuccess with null data.
     */
    private class VersionCheckCallback extends ApiRequest<VersionEntity> {
        public VersionCheckCallback(Activity activity, String msg, boolean cancelable, boolean autoDismiss) {
            super(activity, msg, cancelable, autoDismiss);
        }

        @Override
        public VersionEntity parJson(JSONObject jsonObject) {
            VersionEntity entity = null;
            try {
                // All four fields are required. For example, a response without data.version makes
                // getString throw, which sets lastError and returns null, and onSuccess then shows
                // "JSON解析错误".
                JSONObject data = jsonObject.getJSONObject("data");
                entity = new VersionEntity();
                entity.setContent(data.getString("content"));
                entity.setMust_update(data.getString("must_update"));
                entity.setPath(data.getString("path"));
                entity.setVersion_code(data.getString("version"));
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
                entity = null;
            }
            return entity;
        }

        @Override
        public void onSuccess(VersionEntity data) {
            if (lastError != null) {
                showToast(lastError.getMessage(), BaseActivity.this);
            } else {
                if (data != null) {
                    showUpdateDialog(data);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Network errors are shown only for checks not started from the main screen.
            if (!"main".equals(versionSource)) {
                Toast.makeText(BaseActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the event number, arg2 the result and obj the payload; a result of -1 means
        // the callback finished.
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (result == -1) {
            //回调完成
            if (event == 5) {
                //提交用户信息成功
                Toast.makeText(this, R.string.smssdk_user_info_submited, Toast.LENGTH_SHORT).show();
            }
        } else {
            ((Throwable) data).printStackTrace();
        }
        // Returning false lets the Handler also run its own handleMessage for the same message.
        return false;
    }

    public static void setNightMode(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Sets only this window's brightness, on a 0 to 1.0 scale, without changing the system
        // setting.
        lp.screenBrightness = 0.1f;//0~+1.0f
        activity.getWindow().setAttributes(lp);
    }

    public static void setSunMode(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Also a per-window value; 0.7 overrides the brightness that setNightMode set on the same
        // window.
        lp.screenBrightness = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 比较版本号，最新版本较高时需要更新
     *
     * @param aVersion 当前版本
     * @param bVersion 最新版本
     * @return 是否要更新 true：需要更新 false：不需要更新
     */
    public boolean compare(String aVersion, String bVersion) {
        boolean flag = true;
        String[] version1Array = aVersion.split("\\.");
        String[] version2Array = bVersion.split("\\.");
        int length1 = version1Array.length;
        int length2 = version2Array.length;
        // The local version has at least as many segments, so only the server's segments are
        // walked; a full tie falls through to false.
        if (length1 >= length2) {
            for (int index = 0; index < length2; index++) {
                int current = Integer.parseInt(version1Array[index]);
                int latest = Integer.parseInt(version2Array[index]);
                if (latest > current) {
                    return flag;
                }
                if (latest != current) {
                    return false;
                }
            }
            return false;
        }
        //最新版本号位数更多时，前面各位都相同也算需要更新
        for (int index = 0; index < length1; index++) {
            int current = Integer.parseInt(version1Array[index]);
            int latest = Integer.parseInt(version2Array[index]);
            if (latest > current) {
                // A higher server segment ends the loop with flag still true.
                break;
            }
            if (latest != current) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    protected void sendToFragment(String data) {
        // baseFragment is set in onCreate, so this works only after the base onCreate has run.
        baseFragment.onPayResult(data);
    }

    /**
     * 登录成功  的用户信息保存在preference
     */

    public UserEntity getUserInfo() {
        // Every string defaults to "" except alipay, weixin and ccb, which default to "0", and
        // is_bind defaults to false. Writers must use these exact keys, including
        // utility_bills_end_time for the end time next to bills_start_time for the start.
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        UserEntity user = new UserEntity();
        user.setUserId(sp.getString("user_id", ""));
        user.setUserName(sp.getString("user_name", ""));
        user.setUserStatus(sp.getString("user_status", ""));
        user.setWaterMeterNum(sp.getString("water_meter_num", ""));
        user.setElectricMeterNum(sp.getString("electric_meter_num", ""));
        user.setGasMeterNum(sp.getString("gas_meter_num", ""));
        user.setBuildingName((sp.getString("building_name", "")));
        user.setUnitName((sp.getString("unit_name", "")));
        user.setRoomName((sp.getString("room_name", "")));
        user.setOwnerTel((sp.getString("owner_tel", "")));
        user.setOwnerName((sp.getString("owner_name", "")));
        user.setUserPhoto((sp.getString("user_photo", "")));
        user.setRealname((sp.getString("real_name", "")));
        user.setVillageId((sp.getString("village_id", "")));
        user.setVillageName((sp.getString("village_name", "")));
        user.setBuildingId((sp.getString("building_id", "")));
        user.setSex((sp.getString("user_sex", "")));
        user.setUnitId((sp.getString("unit_id", "")));
        user.setRoomId((sp.getString("room_id", "")));
        user.setUserTel((sp.getString("user_tel", "")));
        user.setBillsStartTiem((sp.getString("bills_start_time", "")));
        user.setBillsEndTime((sp.getString("utility_bills_end_time", "")));
        user.setPropertyTel((sp.getString("property_tel", "")));
        user.setComplainTel((sp.getString("complain_tel", "")));
        user.setSecurityStaffTel((sp.getString("security_staff_tel", "")));
        user.setRepairTel((sp.getString("repair_tel", "")));
        user.setUserRelation((sp.getString("user_relation", "")));
        user.setIsBind(sp.getBoolean("is_bind", false));
        user.setRelateInfoId((sp.getString("relate_info_id", "")));
        user.setRelateLinkNum((sp.getString("relate_link_num", "")));
        user.setToken((sp.getString("token", "")));
        user.setCityId((sp.getString("city_id", "")));

        user.setLoginSig((sp.getString("login_sig", "")));
        user.setAlipay((sp.getString("alipay", "0")));
        user.setWeixin((sp.getString("weixin", "0")));
        user.setCcb((sp.getString("ccb", "0")));
        return user;
    }

    @Override
    public void onBackPressed() {
        // finish() is called directly, so the default back handling, such as popping a fragment
        // back stack, is skipped.
        finish();
    }

    //检查用户是否已认证
    public void checkUserIsAuth(Activity activity) {
        String url = "https://api.example/app/index.php?s=/Jmobile/User/checkUserIsAuth";
        Map<String, String> params = new HashMap<>();
        // Sends the stored user_id, which is "" when nobody is logged in; UserAuthCallback writes
        // the returned status into user_status.
        params.put("user_id", getUserInfo().getUserId());
        ApiRequest<String> callback = new UserAuthCallback(activity);
        callback.getJsonObjectRequest(url, params);
    }

    public void saveUserAuth(String token) {
        SharedPreferences share = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Writes to the same user_status key that getUserInfo reads into setUserStatus.
        share.edit().putString("user_status", token).commit();
    }

    protected void saveScanInfo(Activity activity, String token) {
        SharedPreferences share = activity.getSharedPreferences("scan_info", Context.MODE_PRIVATE);
        share.edit().putString("info", token).commit();
    }

    public void saveUid(String token, Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        share.edit().putString("uid", token).commit();
    }

    public String getUid(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns null, not "", when no uid has been saved.
        return share.getString("uid", null);
    }

    public String getDoorType(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        // Defaults to "0". Only "1" leads to OpenDoorHaoActivity in checkPpenDoorPer and
        // onActivityResult; other types do nothing there.
        return share.getString("door_type", "0");
    }

    /**
     * 保存支付信息
     *
     * @param token
     * @param activity
     */
    public void savePayStatus(String token, Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        share.edit().putString("pay_s", token).commit();
    }


    public String getPayStatus(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Returns null when no payment status has been saved; the key sits in user_info, so
        // clearUserInfo also erases it.
        return share.getString("pay_s", null);
    }

    public void saveFirstOpenUpdatePass(String token) {
        SharedPreferences share = getSharedPreferences("first", Context.MODE_PRIVATE);
        share.edit().putString("first_open_pass", token).commit();
    }

    public String getFirstOpenUpdatePass() {
        SharedPreferences share = getSharedPreferences("first", Context.MODE_PRIVATE);
        // Defaults to "0" when nothing has been saved; this file is separate from user_info, so
        // logout does not clear it.
        return share.getString("first_open_pass", "0");
    }

    public void savePass(String token) {
        SharedPreferences share = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Stored in user_info, so clearUserInfo and clearVillageInfo remove it.
        share.edit().putString("pass", token).commit();
    }

    public String getPass() {
        SharedPreferences share = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return share.getString("pass", null);
    }

    /**
     * Reads data.status from the response. Failures and parse errors are ignored without feedback,
     * and user_status keeps its old value.
     */
    private class UserAuthCallback extends ApiRequest<String> {
        public UserAuthCallback(Activity activity) {
            super(activity);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String status = null;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                status = data.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return status;
        }

        @Override
        public void onSuccess(String data) {
            // Saves only a parsed status; a parse error leaves lastError set and data null.
            if (lastError == null && data != null) {
                saveUserAuth(data);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
        }
    }

    //提示去缴费
    public void toPayPropertyCharges(final Activity activity, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setNegativeButton("再等等", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });

        alert.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A room id that is empty or "0" means no room is bound, so the user goes to
                // SelectCellActivity before any fee check.
                if ((StringUtils.isEmpty(getUserInfo().getRoomId()) || "0".equals(getUserInfo().getRoomId()))) {
                    Intent intent = new Intent(activity, SelectCellActivity.class);
                    startActivity(intent);
                } else {
                    checkPerFeeTask();
                }
            }
        });

        alert.setCancelable(false);
        alert.create();
        alert.show();

    }

    public void tell(final Activity activity, String msg) {
        // Same as tellNoFinish, except confirming also finishes the given activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    //检查物业费缴费情况
    public void checkPerFeeTask() {
        // Runs with this activity as the ApiRequest owner; the result is handled in
        // PropertyFeeCallback.
        String url = "https://api.example/app/index.php?s=/Jmobile/User/checkWhetherBuyPropertyFee";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getUserInfo().getUserId());
        ApiRequest<String> callback = new PropertyFeeCallback(this, getResources().getString(R.string.please_wait_a_latter), true, true);
        callback.getJsonObjectRequest(url, params);
    }

    private class PropertyFeeCallback extends ApiRequest<String> {
        public PropertyFeeCallback(Activity activity, String msg, boolean cancelable, boolean autoDismiss) {
            super(activity, msg, cancelable, autoDismiss);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            String mark = null;
            try {
                // Unlike the other callbacks, status is read from the top level of the response,
                // not from a data object.
                mark = jsonObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return mark;
        }

        @Override
        public void onSuccess(String data) {
            if (lastError != null) {
                showToast(lastError.getMessage(), activity);
            } else {
                if (data != null) {
                    // Status "1" opens the property fee page for the stored room; any other
                    // status, and any network failure, sends the user to SelectCellActivity.
                    if ("1".equals(data)) {
                        Intent i = new Intent(activity, WebViewActivity.class);
                        i.putExtra("url", "https://api.example/app/index.php?s=/Jmobile/PropertyFee/index/room_id/" + getStoredUser(activity).getRoomId());
                        i.putExtra("title", "物业费缴费");
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(activity, SelectCellActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Intent intent = new Intent(activity, SelectCellActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 返回设置未读信息
     */

    public void setLQTabCount(int count) {
        // Always overwritten by one of the branches below.
        unreadCountText.setText(count + "");
        // Counts cap at display "99" plus a visible plus sign. For example, 120 shows "99+", 5
        // shows "5" with the plus hidden, and 0 or any negative count hides the whole badge.
        if (count > 99) {
            unreadCountText.setText("99");
            unreadPlusText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setText(count + "");
            unreadPlusText.setVisibility(View.GONE);
        }
        if (count > 0) {
            unreadLayout.setVisibility(View.VISIBLE);
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
    }

    @TargetApi(18)
    public void checkPpenDoorPer() {
        // Devices without Bluetooth LE get a notice and nothing else; later steps assume BLE is
        // present.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            tellNoFinish(this, "您的手机不支持该功能");
        } else {
            doors = getDoor();
            if (doors == null) {
                // getDoorMessage falls back to the same sentence when no msg is stored. A stored
                // message that differs from it is treated as a payment prompt with a pay button,
                // while the fallback sentence is shown as a plain notice.
                if (!"你所在的小区暂不支持该功能".equals(getDoorMessage())) {
                    toPayPropertyChargesNoFinish(this, getDoorMessage());
                } else {
                    tellNoFinish(this, getDoorMessage());
                }
            } else {
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                // A missing adapter or Bluetooth that is off both lead to the enable request; its
                // result comes back in onActivityResult under code 2100.
                if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                    //请求打开蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2100);
                } else {
                    if ("1".equals(getDoorType(BaseActivity.this))) {
                        //蓝牙开门
                        Intent openIntent = new Intent(BaseActivity.this, OpenDoorHaoActivity.class);
                        startActivity(openIntent);
                    }

                }
            }
        }
    }

    private String getDoorMessage() {
        SharedPreferences share = getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        // The default text equals the sentence compared in checkPpenDoorPer, so a missing msg key
        // shows the plain notice.
        return share.getString("msg", "你所在的小区暂不支持该功能");
    }

    /**
     * Like tell, but confirming only dismisses, so the calling screen stays open.
     */
    public void tellNoFinish(Activity activity, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setCancelable(false);
        alert.create();
        alert.show();
    }

    /**
     * Same choice as toPayPropertyCharges, but waiting only dismisses the dialog instead of
     * finishing the activity.
     */
    public void toPayPropertyChargesNoFinish(final Activity activity, String msg) {


        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("提示");
        alert.setMessage(msg);
        alert.setNegativeButton("再等等", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.setPositiveButton("去缴费", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ((StringUtils.isEmpty(getUserInfo().getRoomId()) || "0".equals(getUserInfo().getRoomId()))) {
                    Intent intent = new Intent(activity, SelectCellActivity.class);
                    startActivity(intent);
                } else {
                    checkPerFeeTask();
                }
            }
        });
        alert.setCancelable(false);

        alert.create();
        alert.show();
    }

    public List<DoorEntity> getDoor() {
        SharedPreferences share = getSharedPreferences("doorinfo", Context.MODE_PRIVATE);
        // Doors are stored as a count under num plus indexed device{i} and name{i} keys; num=2
        // reads device0, name0, device1 and name1. A missing num or a value of 0 returns null, not
        // an empty list, and a negative num returns an empty list.
        if (share.getInt("num", 0) != 0) {
            int number = share.getInt("num", 0);
            List<DoorEntity> list = new ArrayList<DoorEntity>();
            for (int i = 0; i < number; i++) {
                DoorEntity people = new DoorEntity();
                // Entries missing for an index give null device or name values instead of being
                // skipped.
                people.setDevice(share.getString("device" + i, null));
                people.setName(share.getString("name" + i, null));
                list.add(people);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * 沉浸式状态栏
     *
     * @param statusBar
     * @param drawableId
     */
    public void setStatusBarColor(LinearLayout statusBar, int drawableId) {

        // A color of 0 is fully transparent, so the status bar shows whatever is drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lets content lay out under the status bar, which the placeholder view below then
            // covers.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (statusBar != null) {
                // The placeholder takes the real status bar height and the given background, so it
                // looks like a colored bar.
                int statusBarHeight1 = getStatusBarHeight(this);
                try {
                    // The cast depends on the placeholder's parent: a LinearLayout parent works
                    // directly, a RelativeLayout parent is handled in the catch, and any other
                    // parent type throws from the catch.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
                    params.height = statusBarHeight1;
                    statusBar.setLayoutParams(params);
                } catch (Exception e) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
                    params.height = statusBarHeight1;
                    statusBar.setLayoutParams(params);
                }
                statusBar.setBackgroundResource(drawableId);
                statusBar.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 状态栏图标颜色变换
     *
     * @param statusBar
     */
    public void setStatusBar(LinearLayout statusBar) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // On Lollipop and later, a light bar is painted white; otherwise it is transparent and
            // the content shows through.
            if (lightStatusBar) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }

        // setSystemUiVisibility replaces the whole flag set, so on API 23 and later this block
        // overrides the flags set just above. The light branch adds dark status bar icons and
        // leaves out LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0以后可以对状态栏文字颜色和图标进行修改
            if (lightStatusBar) {
                //颜色
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  //layout
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR//字体颜色
                );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |  //layout
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );

            }
        }




        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBar != null) {
                // Sizes the placeholder the same way as setStatusBarColor but keeps its own
                // background.
                int statusBarHeight1 = getStatusBarHeight(this);
                try {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
                    params.height = statusBarHeight1;
                    statusBar.setLayoutParams(params);
                } catch (Exception e) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
                    params.height = statusBarHeight1;
                    statusBar.setLayoutParams(params);
                }
                statusBar.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if it is not found, the result
        // stays 0 and a placeholder sized from it collapses.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取通知权限
     *
     * @param activity
     *
     */
    protected String getNoticeAuth(Activity activity) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to "0" when nothing has been saved; the value lives in user_info, so clearing
        // user data resets it.
        return share.getString("notice_auth", "0");
    }

    /**
     * 保存通知权限
     *
     * @param activity
     *
     */
    protected void saveNoticeAuth(Activity activity,String token) {
        SharedPreferences share = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Saved synchronously with commit under the same notice_auth key that getNoticeAuth reads.
        share.edit().putString("notice_auth", token).commit();
    }
}
