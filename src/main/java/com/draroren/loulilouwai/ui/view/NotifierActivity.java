/*
 * Shows the pending alarm notifications from AlarmLogInfoManager as a list in a titleless,
 * semi-transparent window. onCreate builds the views, attaches a NotifierAdapter, loads the list,
 * registers a broadcast receiver for list-change actions and clears the system notifications. The
 * list is reloaded when a new intent arrives, and its height is capped at a third of the screen
 * once there are more than two entries. Pressing back, or acting on an alarm item, finishes the
 * activity, and each path clears some of the manager's stored alarm lists first.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.androidpn.NotifierUtils;
import com.draroren.loulilouwai.ui.widget.adapter.NotifierAdapter;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.util.LogUtil;

import java.util.List;

/**
 * 报警通知
 */
public class NotifierActivity extends Activity implements NotifierAdapter.OnAlarmItemListener{

    /**
     * Refreshed in initData and on every configuration change, so the one-third height follows the
     * current display.
     */
    private int screenHeight = 0;// 屏高
    private NotifierAdapter adapter = null;
    private ListView alarmListView = null;// 报警通知消息列表
    private LinearLayout rootLayout = null;
    private LinearLayout alarmListLayout = null;

    private Button closeButton = null;

    AlarmLogInfoManager alarmLogManager = null;
    private BroadcastReceiver alarmChangeReceiver = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.notifier_page );
        // initViews must come first, since initData attaches the adapter to alarmListView and
        // showAlarmList needs both the adapter and the manager.
        initViews();// 初始化一些UI控件
        initData();// 初始化
        showAlarmList();// 显示数据

        alarmChangeReceiver = new NotifierAlarmReceiver( this );
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION" );// 定义广播接收只接收自定义广播
        // Registered here and released in onDestroy; the null check there covers the case where
        // onCreate failed before this point.
        registerReceiver( alarmChangeReceiver, filter );
        // 清除通知消息
        NotifierUtils.clearNotifications( this );
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById( R.id.myRelativeLayout );
        // Alpha runs from 0 to 255, so 70 leaves the background mostly see-through.
        rootLayout.getBackground().setAlpha( 70 );// 设置整个显示视图背景的透明度
        rootLayout.setOnClickListener( new NotifierCloseClickListener( this ) );// 点击整个背景关闭
        // 提示
        alarmListLayout = (LinearLayout) findViewById( R.id.alarmlist_ly );// 通知主界面
        // 清空所有提示事件
        closeButton = (Button) findViewById( R.id.alarm_close_btn );
        closeButton.setOnClickListener( new NotifierClearClickListener( this ) );

        alarmListView = (ListView) findViewById( R.id.alarmlist_lv );// 通知消息列表
    }

    private void initData() {
        // 获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        alarmLogManager = AlarmLogInfoManager.getInstance();

        // 显示通知
        adapter = new NotifierAdapter( this );
        alarmListView.setAdapter( adapter );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void showAlarmList() {
        List<AlarmLogInfoEx> alarmList = alarmLogManager.getNotifierDsiplayAlarmInfoList();
        // An empty list changes nothing, so the layout keeps whatever visibility it already had.
        if ( ( alarmList.size() > 0 ) && ( adapter != null ) && ( alarmListView != null ) ) {
            alarmListLayout.setVisibility( View.VISIBLE );
            // With three or more entries on a 1920-pixel-high display, the list is fixed at 640
            // pixels and scrolls; with two or fewer it keeps its current height.
            if ( alarmList.size() > 2 ) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 3 );
                alarmListView.setLayoutParams( layoutParams );
            }
            adapter.setAlarmList( alarmList );
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // Reloads the list when an intent is delivered to this existing instance rather than to a
        // new one.
        showAlarmList();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        // Recomputes the list height because the display height changes after rotation.
        updateListHeight( newConfig.orientation );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog( "NotifierActivity", "onDestroy" );
        if ( alarmChangeReceiver != null ) {
            unregisterReceiver( alarmChangeReceiver );
        }

        // Emptying the adapter and detaching it from the list drops the activity's references to
        // the alarm data.
        if ( adapter != null ) {
            adapter.setAlarmList( null );
            adapter.notifyDataSetChanged();
        }
        if ( alarmListView != null ) {
            alarmListView.setAdapter( null );
            alarmListView = null;
        }
    }

    private void updateListHeight( int orientation ) {
        // 获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Uses the adapter's current item count, so the cap applies only when the list already
        // holds more than two alarms.
        if ( adapter.getCount() > 2 ) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, screenHeight / 3 );
            alarmListView.setLayoutParams( layoutParams );
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 通知处理
     */
    @Override
    public void onAlarmItemAction( AlarmLogInfoEx alarmInfo, int position ) {

        // Type 3 items also clear the device-offline alarm list; every type closes the window.
        switch ( alarmInfo.getNotifyType() ) {
        case 3:
            alarmLogManager.clearDeviceOfflineAlarmList();
            break;
        default:
            break;
        }

        finish();
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back clears both the notifier alarm list and the device-offline list before closing, and
        // returns true so the default back handling does not run as well.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            alarmLogManager.clearAlarmListFromNotifier();
            alarmLogManager.clearDeviceOfflineAlarmList();
            finish();
            return true;
        }
        else {
            return super.onKeyDown( keyCode, event );
        }
    }
}
