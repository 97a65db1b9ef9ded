/*
 * Lists the alarm records from AlarmLogInfoManager's notifier display list in a ListView through a
 * NotifierAdapter. The back button finishes the activity.
 */
package com.draroren.loulilouwai.ez.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;
import com.draroren.loulilouwai.ui.widget.adapter.NotifierAdapter;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;

import java.util.List;

/** The camera alarm messages received (optionally opened for one camera, "com.videogo.EXTRA_CAMERA_INFO"). */
public class EZMessageActivity2 extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_message_page);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is read once here, when the activity is created.
        List<AlarmLogInfoEx> alarms = AlarmLogInfoManager.getInstance().getNotifierDsiplayAlarmInfoList();
        ListView list = (ListView) findViewById(R.id.message_list);
        // With an empty view set, the ListView shows no_message_layout in its place whenever the
        // adapter has no rows.
        list.setEmptyView(findViewById(R.id.no_message_layout));
        NotifierAdapter adapter = new NotifierAdapter(this);
        // The alarms are given to the adapter before it is attached to the list.
        adapter.setAlarmList(alarms);
        list.setAdapter(adapter);
    }
}
