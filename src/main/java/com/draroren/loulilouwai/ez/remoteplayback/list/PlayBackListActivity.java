package com.draroren.loulilouwai.ez.remoteplayback.list;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;

/**
 * Recordings of one camera ("deviceSerial", "channelNo") on one day ("queryDate"). Recordings are
 * listed by the camera service, which is not reachable here, so the list stays empty.
 */
public class PlayBackListActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_playback_list_page);
        String date = getIntent().getStringExtra("queryDate");
        ((TextView) findViewById(R.id.query_date_tv)).setText(date == null ? "" : date);
        ListView list = (ListView) findViewById(R.id.playback_list);
        list.setEmptyView(findViewById(R.id.no_record_tv));
    }
}
