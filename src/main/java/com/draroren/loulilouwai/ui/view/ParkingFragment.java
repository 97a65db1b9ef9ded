/*
 * Runs the parking-lock screen: it keeps the user's lock list, finds a nearby lock over Bluetooth
 * LE, connects to it and raises or lowers it. The lock list is cached through
 * getParking/setParking and refreshed from the server by ParkingListRequest. A BLE scan matches
 * each advertised address, with colons stripped, against the saved macs. The first match connects
 * through the lock controller, and connectSuccess then sets lockState, the button image, the
 * battery icon and the spinning ring. onActivityResult continues the flow for the Bluetooth prompt
 * (code 2), a list re-check (1001) and the scanner (SCAN_REQUEST_CODE), and the add form posts
 * through LockMacRequest.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.ParkingLockManageAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.lanvatec.psharelib.LockBluetoothController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位锁页面
 */
@TargetApi(18)
@SuppressLint("ValidFragment")
public class ParkingFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, ParkingLockManageAdapter.RefreshListener {
    /**
     * 头部leftButton
     */
    private LinearLayout leftBtnLayout;
    /**
     * 头部右侧按钮
     */
    private TextView addButton;
    /**
     * 车位锁列表按钮
     */
    private TextView listButton;
    /**
     * 车位锁列表和玻璃的布局
     */
    private RelativeLayout bottomDownLayout;
    /**
     * 车位锁列表的底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 车位锁列表
     */
    private XListView listView;
    /**
     * 车位锁列表提示文字
     */
    TextView glassText;
    /**
     * 车位锁列表适配器
     */
    private ParkingLockManageAdapter adapter;
    /**
     * 适配器的父布局
     */
    private RelativeLayout parentLayout;
    /**
     * 车位锁列表
     */
    private List<ParkingLockEntity> parkingList;
    /**
     * Request code used when opening ScanActivity; onActivityResult fills the add form only when
     * this code returns together with result code 1001.
     */
    static int SCAN_REQUEST_CODE = 200;
    /**
     * 二维码扫描按钮
     */
    private TextView qrCodeView;
    /**
     * Fields of the add-lock form, bound again each time popuWindow inflates a new dialog, so scan
     * results go into the most recently opened form; they are null until popuWindow first runs.
     */
    EditText deviceNumEdit, deviceNameEdit, outlineNumEdit;
    /**
     * 添加车位锁确定按钮
     */
    private TextView okButton;
    /**
     * 车位锁底部title
     */
    TextView bottomTitleText;
    /**
     * 车位锁中的圆底色image
     */
    private ImageView roundImage;
    /**
     * 车位锁电池image
     */
    ImageView batteryImage;
    /**
     * 车位锁状态开关
     */
    ImageView openButton;
    /**
     * 是否已从列表中选择车位锁
     */
    private boolean hasSelection;
    /**
     * 当前选择车锁
     */
    private ParkingLockEntity selectedEntity;
    /**
     * 已适配当前选择车锁
     */
    private ParkingLockEntity matchedEntity;
    /**
     * Set in enableAndStartBle and onItemClick; setScanning and the scan callback call it without
     * a null check, so a scan may start only after this holds an enabled adapter.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Becomes true only in connectSuccess and is reset by startBLE; finishActivity disconnects
     * only while it is true.
     */
    public boolean connected;
    /**
     * A new controller is created by each startBLE, and connect, openLock and closeLock all use
     * the latest one; it stays null before the first scan, which onItemClick checks before
     * disconnecting.
     */
    private LockBluetoothController lockClient;

    /**
     * Copied by matchSavedLock from the matched entity's stored mac (no colons) and handed to
     * connectLock together with outlineNum.
     */
    private String lockMac;
    private String outlineNum;
    /**
     * "1" makes a button press call closeLock and any other value calls openLock; it starts at
     * "0", so a press before any state report opens.
     */
    String lockState = "0";
    /**
     * Holds the battery string from the last connectSuccess and is only compared there to pick the
     * icon.
     */
    String batteryLevel = "2";

    /**
     * Built from the form on each valid OK press, then completed by LockMacRequest.onSuccess with
     * the server mac and appended to parkingList.
     */
    protected ParkingLockEntity newEntity;
    private PopupWindow popupWindow;

    /**
     * Created and shown by startBLE while scanning; finish() hides it, and tell() and
     * playConnectedAnimation() both call finish(); cancelling it stops the scan.
     */
    private LoadingDialog progressDialog;

    /**
     * Used only to post and remove the 10 second scan timeout.
     */
    public final Handler handler = new Handler();

    /**
     * The timeout that is still pending is kept so that a new scan removes it before posting
     * another, leaving one timeout at a time.
     */
    private Runnable scanTimeout;

    /**
     * enableRefused becomes true when the user cancels the Bluetooth prompt and then blocks the
     * automatic prompt in onActivityCreated and for request 1001, while onItemClick still prompts.
     * scanning is true while an LE scan runs, and deviceFound is set on a match and read by the
     * timeout.
     */
    boolean enableRefused = false, scanning = false, deviceFound = false;

    /**
     * Text returned by the scanner and its pieces after splitting on underscores; see
     * onActivityResult.
     */
    private String scanResult = "";
    private String[] scanParts = null;

    public ParkingFragment() {
        super();
    }

    /**
     * Stores the activity that every dialog, system-service lookup and request in this fragment
     * uses; the class-level SuppressLint covers this non-default constructor.
     */
    public ParkingFragment(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's layout params are not applied; views are found
        // later in initViews through getView, which is why that lookup waits for
        // onActivityCreated.
        return inflater.inflate(R.layout.parking_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setStatusBarColor(R.color.tab_text_checked);
        setTitle("车位锁");
        // initViews must come first because setClickListeners and the Bluetooth branches below use
        // the views it binds.
        initViews();
        setClickListeners();
        // An empty or missing cache opens the no-device dialog; otherwise Bluetooth is checked.
        // For example, with two cached locks and Bluetooth off the enable prompt opens, and its
        // answer arrives in onActivityResult with code 2.
        if (getParking()==null||getParking().size()<1) {
            showNoDeviceDialog();
        }else {
            // 添加蓝牙判断，用户拒绝过开启蓝牙则不再请求
            if (!enableRefused) {
                BluetoothManager bluetoothManager = (BluetoothManager) hostActivity
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    // 蓝牙未开启时请求用户开启蓝牙
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                } else {
                    // 蓝牙开启的状态下
                    enableAndStartBle();
                }
            }
        }

        // The lock button stays unclickable until playConnectedAnimation runs after a successful
        // connection, so openLock/closeLock are not reached without a controller.
        openButton.setClickable(false);
    }

    /**
     * Offers three choices: add hides the list and opens the add form, buy opens GoodsAcitivty,
     * and later closes the host. Both of the last two finish the host activity, so back does not
     * return here.
     */
    private void showNoDeviceDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity);
        dialog.setTitle("暂无设备");
        dialog.setMessage("您还没有车位锁设备");
        dialog.setPositiveButton("立即添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                popuWindow();
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(hostActivity, GoodsAcitivty.class);
                startActivity(intent);
                hostActivity.finish();
            }
        });
        dialog.setCancelable(true);
        dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hostActivity.finish();
            }
        });

        dialog.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化布局控件
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        // getView is non-null only after onCreateView returned, which holds because this runs from
        // onActivityCreated.
        View layout = getView();
        listButton = (TextView) layout.findViewById(R.id.list_btn);
        bottomDownLayout = (RelativeLayout) layout
                .findViewById(R.id.parking_layout_bottom_down);
        bottomLayout = (LinearLayout) layout
                .findViewById(R.id.parking_layout_bottom_layout);
        listView = (XListView) layout
                .findViewById(R.id.parking_layout_grid);
        glassText = (TextView) layout.findViewById(R.id.parking_layout_glass);

        parentLayout = (RelativeLayout) layout.findViewById(R.id.tvLinearLayout);
        addButton = (TextView) layout.findViewById(R.id.parkright_btn_img);
        leftBtnLayout = (LinearLayout) layout
                .findViewById(R.id.parking_layout_left_btn);
        roundImage = (ImageView) layout.findViewById(R.id.round);
        batteryImage = (ImageView) layout.findViewById(R.id.dl);
        openButton = (ImageView) layout.findViewById(R.id.bt_open);
        bottomTitleText = (TextView) layout.findViewById(R.id.title);
        bottomTitleText.setText("搜索附近的车位锁...");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) openButton
                .getLayoutParams();
        // The button is sized to 46% and the ring to 5/8 of the screen width; for a width of 1080
        // px the button gets 496 px (496.8 truncated) and the ring 675 px.
        params.height = (int) (0.46 * GlobalConstants.screenWidth);
        params.width = (int) (0.46 * GlobalConstants.screenWidth);
        openButton.setLayoutParams(params);

        RelativeLayout.LayoutParams roundParams = (RelativeLayout.LayoutParams) roundImage
                .getLayoutParams();
        roundParams.height = GlobalConstants.screenWidth * 5 / 8;
        roundParams.width = GlobalConstants.screenWidth * 5 / 8;
        roundImage.setLayoutParams(roundParams);

        // The adapter gets the list's parent and bottom layouts to work with, and reports deletes
        // and renames back through refreshRemoveList and refreshUpdateList.
        adapter = new ParkingLockManageAdapter(hostActivity);
        adapter.setRefreshListener(this);
        adapter.setParent(parentLayout);
        adapter.setBottom(bottomLayout, glassText);
        listView.setAdapter(adapter);
        // 停止加载并禁用上拉加载更多和下拉刷新
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        parkingList = getParking();
        // With a cached list, it is shown at once and then refreshed without a progress notice.
        // With the add extra set to "1", the list is requested quietly, and a failure opens the
        // add form through ParkingListRequest.onFailed. Otherwise the list loads with the notice
        // shown.
        if (parkingList != null && parkingList.size() >= 1) {
            // 有锁则先显示本地列表再刷新
            displayValues();
            requestParkingList(false);
        } else if ("1".equals(hostActivity.getIntent().getStringExtra("add"))) {
            // 带 add 标记进入时请求列表
            requestParkingList(false);
        } else {
            loadAllParkingLocks();
        }
    }

    /**
     * Warns when LE is not supported but still continues, then stores the system adapter in the
     * field and either starts a scan or asks to enable Bluetooth; a granted prompt comes back as
     * code 2 and calls this method again.
     */
    private void enableAndStartBle() {
        if (!hostActivity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            tell(hostActivity, "您的手机不支持该功能");
        }
        // 初始化蓝牙适配器（BLE 需要 API 18）
        final BluetoothManager bluetoothManager = (BluetoothManager) hostActivity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // 蓝牙未开启时请求用户开启蓝牙
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        } else {
            // 蓝牙开启的状态下
            startBLE();
        }
    }

    /**
     * Hides the progress dialog, makes the lock button usable and spins the ring around its
     * centre, one turn per 2.5 s at constant speed. It runs after a connection and after each
     * successful open or close, and each call starts a new animation.
     */
    void playConnectedAnimation() {
        finish();
        openButton.setClickable(true);
        // 添加圆圈旋转动画
        RotateAnimation ra = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(2500);
        ra.setInterpolator(new LinearInterpolator());
        // -1 equals Animation.INFINITE, so the ring spins until clearAnimation is called in
        // onCheckedChanged or onItemClick.
        ra.setRepeatCount(-1);
        roundImage.startAnimation(ra);
    }

    private void setClickListeners() {
        // The fragment is the listener for all these views, and onClick tells them apart by view
        // id.
        leftBtnLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        bottomDownLayout.setOnClickListener(this);
        listButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        roundImage.clearAnimation();
        openButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parking_layout_left_btn:
                hostActivity.finish();
                break;
            case R.id.bt_open:
                // Chooses the action from the last known state: "1" (set by openSuccess or
                // reported at connect) closes, and anything else opens.
                if ("1".equals(lockState)) {
                    closeLock();
                } else {
                    openLock();
                }
                break;
            case R.id.list_btn:
                if (parkingList == null || parkingList.size() < 0) {
                    showNoDeviceDialog();
                } else {
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.parking_layout_bottom_down:
                // Tapping the bottom area shows or hides the lock list, like the list button.
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.parkright_btn_img:
                // Hides the list first so the add form is not opened over it.
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
                popuWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fresh connection attempt: it clears deviceFound and connected, creates a new
     * controller and shows a cancelable loading dialog whose cancel stops scanning. It then
     * re-reads the cached list and scans. bluetoothAdapter must already be set and enabled.
     */
    public void startBLE() {
        deviceFound = false;
        connected = false;
        lockClient = new LockBluetoothController(hostActivity);
        progressDialog = new LoadingDialog(hostActivity,
                android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ParkingFragment.this.scanning = false;
                setScanning(false);
            }
        });
        synchronized (progressDialog) {
            progressDialog.show();
        }
        // Reloads from the cache so locks saved since initViews can also be matched by
        // matchSavedLock.
        parkingList = getParking();
        setScanning(true);
    }

    /**
     * 开启扫描和停止扫描的方法
     * <p/>
     * 开启扫描后10秒内扫描不到设备则自动停止扫描
     *
     * @param enable true 开始扫描，false 停止扫描
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void setScanning(final boolean enable) {
        // Each enable removes the old timeout and posts a new one for 10000 ms before the scan
        // starts. The timeout acts only if scanning is still true. For example, a match at 3 s
        // sets scanning false, so at 10 s the timeout does nothing; with no match it stops the
        // scan and shows the "no device nearby" alert.
        if (enable) {
            scanning = false;

            if (scanTimeout != null) {
                handler.removeCallbacks(scanTimeout);
            }
            handler.postDelayed(scanTimeout = new Runnable() {
                @Override
                public void run() {
                    // 10秒后走这里，如果scanning=true则停止扫描，没扫描到设备时提示
                    if (scanning) {
                        scanning = false;
                        bluetoothAdapter.stopLeScan(leScanCallback);
                        LogUtils.i("-----呵呵" + deviceFound);
                        if (!deviceFound) {
                            tell(hostActivity, "亲，附近没有设备~~");
                        }
                    }
                }
            }, 10000);

            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            // Stop path, used by the loading dialog's cancel listener.
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * Scan results are handed to the UI thread, where scanning, deviceFound and the views are read
     * and changed. Only named devices are checked, and the first match stops the scan and
     * connects.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            hostActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 过滤设备，找到列表中的车位锁后连接
                    if (device != null && device.getName() != null) {
                        // 匹配选择列表和搜索结果
                        if (matchSavedLock(device.getAddress())) {
                            deviceFound = true;
                            if (scanning) {
                                // 匹配成功后立即停止扫描
                                bluetoothAdapter.stopLeScan(leScanCallback);
                                scanning = false;
                            }
                            connect();
                        }
                    }
                }
            });
        }
    };

    /**
     * Disconnects only after a successful connection, since connected is set nowhere else.
     */
    public void finishActivity() {
        if (connected) {
            lockClient.disconnectBluetooth(false);
        }
    }

    /**
     * Connects with lockMac and outlineNum, which matchSavedLock must have filled; a failure or
     * timeout is only logged or ignored and leaves the UI in its scanning state.
     */
    public void connect() {
        lockClient.connectLock(lockMac, outlineNum,
                new LockBluetoothController.ConnectLockListener() {
                    @Override
                    public void onDisconnect() {
                        LogUtils.e("LanvatecLib", "断开连接");
                    }

                    @Override
                    public void connectSuccess(String lockState,
                                               String batteryState) {
                        // lockState "0" shows the lower button and prompt, and any other value
                        // shows the raise button. Battery "0", "1" and "2" pick dl0 to dl2, and
                        // any other value falls back to dl3. refreshListState() relies on
                        // matchedEntity, which matchSavedLock set before connect() was called.
                        connected = true;
                        LogUtils.e("LanvatecLib", "状态---" + lockState + "---状态");
                        LogUtils.e("LanvatecLib", "电量---" + batteryState + "---电量");
                        ParkingFragment.this.lockState = lockState;
                        ParkingFragment.this.batteryLevel = batteryState;
                        refreshListState();
                        if ("0".equals(ParkingFragment.this.lockState)) {
                            openButton.setImageDrawable(hostActivity.getResources()
                                    .getDrawable(R.drawable.bt_down));
                            bottomTitleText.setText("点击按钮即可降下车位锁");
                        } else {
                            openButton.setImageDrawable(hostActivity.getResources()
                                    .getDrawable(R.drawable.bt_up));
                            bottomTitleText.setText("点击按钮即可升起车位锁");
                        }
                        if ("0".equals(batteryLevel)) {
                            batteryImage.setImageDrawable(hostActivity
                                    .getResources().getDrawable(R.drawable.dl0));
                        } else if ("1".equals(batteryLevel)) {
                            batteryImage.setImageDrawable(hostActivity
                                    .getResources().getDrawable(R.drawable.dl1));
                        } else if ("2".equals(batteryLevel)) {
                            batteryImage.setImageDrawable(hostActivity
                                    .getResources().getDrawable(R.drawable.dl2));
                        } else {
                            batteryImage.setImageDrawable(hostActivity
                                    .getResources().getDrawable(R.drawable.dl3));
                        }
                        batteryImage.setVisibility(View.VISIBLE);
                        playConnectedAnimation();
                    }

                    @Override
                    public void connectFail(String e) {
                        LogUtils.e("LanvatecLib", e + "---连接异常");
                    }

                    @Override
                    public void connectTimeout() {
                    }
                });
    }

    /**
     * Marks as connected only the entry whose id equals matchedEntity's id and clears every other
     * flag. For example, with ids 5, 7 and 9 and a match on 7, only the second row is flagged. It
     * needs matchedEntity and parkingList to be non-null.
     */
    void refreshListState() {
        // 刷新车位锁状态
        for (int i = 0; i < parkingList.size(); i++) {
            if (matchedEntity.getId().equals(parkingList.get(i).getId())) {
                parkingList.get(i).setConnect(true);
            } else {
                parkingList.get(i).setConnect(false);
            }
        }
        adapter.setList(parkingList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void tell(Activity activity, String message) {
        finish();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Same kind of non-cancelable alert with a different title, but it leaves the progress dialog
     * as it is.
     */
    public void toast(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    public void finish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * On success it records state "0", so the next press opens, shows the matching button and
     * prompt, and restarts the ring; on failure it shows the controller's message.
     */
    private void closeLock() {
        lockClient.closeLock(new LockBluetoothController.CloseLockListener() {
            @Override
            public void closeSuccess() {
                LogUtils.e("LanvatecLib", "关锁成功");
                lockState = "0";
                openButton.setImageDrawable(hostActivity.getResources().getDrawable(
                        R.drawable.bt_down));
                bottomTitleText.setText("点击按钮即可降下车位锁");
                playConnectedAnimation();
            }

            @Override
            public void closeFail(String e) {
                LogUtils.e("LanvatecLib", "关锁失败---" + e);
                tell(hostActivity, e);
            }
        });
    }

    /**
     * Mirror of closeLock: success records "1", so the next press closes.
     */
    private void openLock() {
        lockClient.openLock(new LockBluetoothController.OpenLockListener() {
            @Override
            public void openSuccess() {
                LogUtils.e("LanvatecLib", "开锁成功");
                lockState = "1";
                openButton.setImageDrawable(hostActivity.getResources().getDrawable(
                        R.drawable.bt_up));
                bottomTitleText.setText("点击按钮即可升起车位锁");
                playConnectedAnimation();
            }

            @Override
            public void openFail(String e) {
                LogUtils.e("LanvatecLib", "开锁失败" + e);
                tell(hostActivity, e);
            }
        });
    }

    /**
     * 处理开启蓝牙、刷新车位锁和扫描二维码返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three request-code checks are independent, so one result runs at most the branch for
        // its code.
        if (requestCode == 2) {
            // A granted prompt runs enableAndStartBle again, which reads the adapter and starts
            // scanning; a refusal only records enableRefused.
            if (resultCode == hostActivity.RESULT_OK) {
                // 用户同意打开了蓝牙
                enableAndStartBle();
            } else if (resultCode == hostActivity.RESULT_CANCELED) {
                // 用户拒绝开启蓝牙
                enableRefused = true;
            }
        }

        if (requestCode == 1001) {
            // Repeats the startup decision from onActivityCreated against the current cache and
            // leaves the lock button disabled until a new connection.
            if (getParking()==null||getParking().size()<1) {
                showNoDeviceDialog();
            }else {
                // 添加蓝牙判断
                if (!enableRefused) {
                    BluetoothManager bluetoothManager = (BluetoothManager) hostActivity
                            .getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    if (adapter == null || !adapter.isEnabled()) {
                        // 蓝牙未开启时请求用户开启蓝牙
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 2);
                    } else {
                        // 蓝牙开启的状态下
                        enableAndStartBle();
                    }
                }
            }

            openButton.setClickable(false);
        }

        if (requestCode == SCAN_REQUEST_CODE
                && resultCode == 1001) {
            try {
                scanResult = getScanInfo(hostActivity);
                if (!StringUtils.isEmpty(scanResult)) {
                    // The scanned text is split on underscores: "A_B" fills device number A and
                    // offline code B, "A" fills only the number, and "A_B_C" ignores C. Any
                    // exception, such as when no form has been opened yet, is caught and only
                    // logged.
                    scanParts = scanResult.split("_");
                    if (scanParts.length < 2) {
                        deviceNumEdit.setText(scanResult);
                    } else {
                        deviceNumEdit.setText(scanParts[0]);
                        outlineNumEdit.setText(scanParts[1]);
                    }
                }
            } catch (Exception e) {
                LogUtils.i(e.toString());
            }
        }
    }

    /**
     * Strips colons from the scanned address and compares it exactly, case included, with the
     * stored mac; "AA:BB:CC:DD:EE:FF" must equal "AABBCCDDEEFF". With a selection only
     * selectedEntity can match, otherwise the first matching list entry is used. On success it
     * sets matchedEntity, lockMac and outlineNum, and on a miss it leaves them unchanged.
     */
    boolean matchSavedLock(String appMac) {
        if (hasSelection && selectedEntity != null) {
            LogUtils.i(appMac.replace(":", "").equals(selectedEntity.getMac()) + "---WWWW---" + selectedEntity.getMac()
                    + "------" + appMac.replace(":", ""));
            if (appMac.replace(":", "").equals(selectedEntity.getMac())) {
                matchedEntity = selectedEntity;
                lockMac = selectedEntity.getMac();
                outlineNum = selectedEntity.getOutlineNum();
                return true;
            }
        } else {
            for (int i = 0; i < parkingList.size(); i++) {
                LogUtils.i(appMac.replace(":", "").equals(parkingList.get(i).getMac()) + "------" + parkingList.get(i).getMac() + "------"
                        + appMac.replace(":", ""));
                if (appMac.replace(":", "").equals(parkingList.get(i).getMac())) {
                    matchedEntity = parkingList.get(i);
                    lockMac = parkingList.get(i).getMac();
                    outlineNum = parkingList.get(i).getOutlineNum();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 车位锁adapter刷新
     */
    @Override
    public void refreshRemoveList(String lockId) {
        LogUtils.i("------11呵呵" + lockId);
        for (int i = 0; i < parkingList.size(); i++) {
            if (lockId.equals(parkingList.get(i).getDeviceNum())) {
                parkingList.remove(i);
                // 保存车位锁列表
                setParking(parkingList);

                // 刷新车位锁列表
                adapter.setList(parkingList);
                if (parkingList == null || parkingList.size() < 1) {
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void refreshUpdateList(String deviceNum, String deviceName) {
        LogUtils.i("------呵呵" + deviceNum);
        for (int i = 0; i < parkingList.size(); i++) {
            if (deviceNum.equals(parkingList.get(i).getDeviceNum())) {
                LogUtils.i("------呵呵" + i + "---" + parkingList.get(i).getDeviceNum());
                parkingList.get(i).setDeviceName(deviceName);
                // 保存车位锁列表
                setParking(parkingList);

                // 刷新车位锁列表
                adapter.setList(parkingList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the add-lock form as a dialog whose window content is replaced after show(). Clearing
     * FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditTexts in that custom
     * content.
     */
    public void popuWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        View layout = LayoutInflater.from(hostActivity).inflate(R.layout.add_parking_lock, null);

        qrCodeView = (TextView) layout
                .findViewById(R.id.add_parking_lock_layout_erweima);
        deviceNameEdit = (EditText) layout
                .findViewById(R.id.add_parking_lock_layout_parking_lock_name);
        deviceNumEdit = (EditText) layout
                .findViewById(R.id.add_parking_lock_layout_parking_lock_num);
        outlineNumEdit = (EditText) layout
                .findViewById(R.id.add_parking_lock_layout_parking_lock_outlinenum);
        okButton = (TextView) layout
                .findViewById(R.id.add_parking_lock_layout_parking_lock_ok);
        // Opens ScanActivity for a result, which onActivityResult uses to fill the number and
        // offline-code fields.
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(hostActivity, ScanActivity.class);
                startActivityForResult(openCameraIntent, SCAN_REQUEST_CODE);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked after trimming in the order name, number, offline code; the
                // first empty one shows a message and stops, so addDevice runs only with all three
                // filled.
                newEntity = new ParkingLockEntity();
                if (StringUtils.isEmpty(deviceNameEdit.getText().toString()
                        .trim())) {
                    showToast("请输入设备备注名", hostActivity);
                } else if (StringUtils.isEmpty(deviceNumEdit.getText()
                        .toString().trim())) {
                    showToast("请输入设备号", hostActivity);
                } else if(StringUtils.isEmpty(outlineNumEdit.getText().toString()
                        .trim())){
                    showToast("请输入设备离线码", hostActivity);
                } else {
                    newEntity.setDeviceName(deviceNameEdit.getText().toString()
                            .trim());
                    newEntity.setDeviceNum(deviceNumEdit.getText().toString()
                            .trim());
                    newEntity.setOutlineNum(outlineNumEdit.getText().toString()
                            .trim());
                    addDevice();
                }
            }
        });
        Dialog edInfoDialog = builder.create();
        edInfoDialog.show();

        edInfoDialog.getWindow().setContentView(layout);
        edInfoDialog.getWindow().setGravity(Gravity.CENTER);
        edInfoDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Sends the user id, name and device number (as device_info) to the server; the offline code
     * is kept only on the local entity. LockMacRequest handles the reply.
     */
    void addDevice(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        params.put("device_name", newEntity.getDeviceName());
        params.put("device_info", newEntity.getDeviceNum());

        new LockMacRequest(hostActivity,
                getResources().getString(
                        R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(
                        "https://api.example/app/index.php?s=/Jmobile/CarLock/addDevice",
                        params);
    }

    /**
     * The show flag is passed to ApiRequest as its show argument; the reply goes to
     * ParkingListRequest, which replaces both the cache and parkingList.
     */
    private void requestParkingList(boolean show) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ParkingListRequest(hostActivity,
                getResources().getString(
                        R.string.please_wait_a_latter), true, show)
                .getJsonObjectRequest(
                        "https://api.example/app/index.php?s=/Jmobile/CarLock/myLists",
                        params);
    }

    /**
     * Same request as requestParkingList with the notice shown, used when there is no cache and no
     * add extra.
     */
    private void loadAllParkingLocks() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loadUserEntity(hostActivity).getUserId());
        new ParkingListRequest(hostActivity,
                getResources().getString(
                        R.string.please_wait_a_latter), true, true)
                .getJsonObjectRequest(
                        "https://api.example/app/index.php?s=/Jmobile/CarLock/myLists",
                        params);
    }

    /**
     * 显示列表
     */
    public void displayValues() {
        // Gives the current parkingList to the adapter; callers assign parkingList before this.
        adapter.setList(parkingList);
    }

    /**
     * listVIew点击监听事件，按 id 取出对应的ParkingLockEntity对象并重新扫描连接
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // With Bluetooth on, any current controller is disconnected with both flag values, the
        // screen is reset to its searching state and the chosen lock is scanned for. With
        // Bluetooth off, only the enable prompt is shown and the answer arrives as code 2.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (lockClient != null) {
                lockClient.disconnectBluetooth(false);
                lockClient.disconnectBluetooth(true);
            }
            if (!hostActivity.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                tell(hostActivity, "您的手机不支持该功能");
            }

            // 初始化蓝牙适配器（BLE 需要 API 18）
            final BluetoothManager bluetoothManager = (BluetoothManager) hostActivity
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                // 蓝牙未开启时请求用户开启蓝牙
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            } else {
                // 蓝牙开启的状态下

                // 重置界面为搜索状态
                openButton.setImageDrawable(hostActivity.getResources().getDrawable(
                        R.drawable.parking_unclick));
                bottomTitleText.setText("搜索附近的车位锁...");
                batteryImage.setVisibility(View.GONE);
                roundImage.clearAnimation();
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }

                hasSelection = true;
                // The row id is used as an index into parkingList, so it must equal the entity's
                // position there. From now on only this lock can match in matchSavedLock().
                selectedEntity = parkingList.get((int) id);

                startBLE();
            }
        } else {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        }
    }

    /**
     * Parses the "data" array into entities. A JSONException is only printed and the entries
     * parsed before it are returned; for example, if the third of three items lacks app_mac, two
     * entities come back.
     */
    private class ParkingListRequest extends
            ApiRequest<List<ParkingLockEntity>> {
        public ParkingListRequest(Activity activity, String notifyInfo,
                                  boolean isCancle, boolean show) {
            super(activity, notifyInfo, isCancle, show);
        }

        @Override
        public List<ParkingLockEntity> parJson(JSONObject json) {
            List<ParkingLockEntity> msgList = new ArrayList<ParkingLockEntity>();
            try {
                JSONArray globalArray = json.getJSONArray("data");
                for (int i = 0; i < globalArray.length(); ++i) {
                    JSONObject tempJson = globalArray.getJSONObject(i);
                    ParkingLockEntity entity = new ParkingLockEntity();
                    entity.setId(tempJson.getString("id"));
                    entity.setDeviceName(tempJson.getString("device_name"));
                    entity.setDeviceNum(tempJson.getString("device_num"));
                    entity.setOutlineNum(tempJson.getString("outline_num"));
                    entity.setMac(tempJson.getString("app_mac"));
                    msgList.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msgList;
        }

        @Override
        public void onSuccess(List<ParkingLockEntity> msgList) {
            // lastError comes from ApiRequest; when it is set or nothing was parsed, the cache and
            // list are left untouched.
            if (lastError != null || msgList == null) {
                return;
            }
            // Cache first, then the field, so the next startBLE, which re-reads the cache, sees
            // the same list.
            setParking(msgList);

            parkingList = msgList;
            displayValues();
        }

        @Override
        public void onFailed(VolleyError error) {
            // Used when the screen was opened to add a lock: a failed list load still opens the
            // add form.
            if ("1".equals(activity.getIntent()
                    .getStringExtra("add"))) {
                popuWindow();
            }
        }
    }

    /**
     * Parses data.app_mac as the new lock's mac; a JSON error sets lastError so onSuccess ignores
     * the reply.
     */
    private class LockMacRequest extends ApiRequest<String> {
        public LockMacRequest(Activity activity, String notifyInfo,
                              boolean isCancle, boolean show) {
            super(activity, notifyInfo, isCancle, show);
        }

        @Override
        public String parJson(JSONObject json) {
            String msgList = null;
            try {
                JSONObject globalArray = json.getJSONObject("data");
                msgList = globalArray.getString("app_mac");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return msgList;
        }

        @Override
        public void onSuccess(String mac) {
            if (lastError != null || mac == null) {
                return;
            }
            // The new entry is appended locally without an id, then requestParkingList replaces
            // the list with the server's copy.
            newEntity.setMac(mac);
            if (parkingList == null) {
                parkingList = new ArrayList<ParkingLockEntity>();
            }
            parkingList.add(newEntity);
            setParking(parkingList);
            adapter.setList(parkingList);
            adapter.notifyDataSetChanged();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            requestParkingList(false);
        }

        @Override
        public void onFailed(VolleyError error) {
            // Shows the request's error message in a toast; the form dialog stays open so the user
            // can try again.
            showToast(error.getMessage(), activity);
        }
    }
}
