/*
 * Shows the media store's image files, newest first, in a grid and keeps the chosen paths in
 * selected, which the grid's check marks, the commit button's count and the returned result all
 * read. In single mode a tap returns that one path at once. In multi mode taps toggle paths up to
 * maxNum and the commit button returns them. The camera button hands the current selection to
 * TakePhotoActivity; when it answers, its list is returned, cut to maxNum.
 */
package com.draroren.loulilouwai.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.TakePhotoActivity;
import com.draroren.loulilouwai.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Picks photos from the phone's album. Extras: "is_show_camera" (a button that takes photos with
 * TakePhotoActivity), "select_mode" (0 one photo, 1 several), "max_num" (most photos, default 9).
 * Result RESULT_OK with the chosen file paths in "picker_result".
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_RESULT = "picker_result";
    private final ArrayList<String> photos = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxNum;
    private boolean multi;
    private TextView commitButton;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker_layout);
        // With no extras the limit is nine photos and several may be chosen.
        maxNum = getIntent().getIntExtra("max_num", 9);
        // Any select_mode other than 1 means single choice.
        multi = getIntent().getIntExtra("select_mode", 1) == 1;
        View cameraButton = findViewById(R.id.photo_picker_layout_camera);
        cameraButton.setVisibility(getIntent().getBooleanExtra("is_show_camera", false) ? View.VISIBLE : View.GONE);
        cameraButton.setOnClickListener(this);
        findViewById(R.id.photo_picker_layout_back).setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.photo_picker_layout_commit);
        commitButton.setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.photo_picker_layout_grid);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // loadPhotos notifies the adapter, so it must run after the adapter is created;
        // updateCommit needs commitButton to be found first.
        loadPhotos();
        updateCommit();
    }

    /** Newest first, only files that still exist on disk. */
    private void loadPhotos() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty instead of failing.
        if (c == null) return;
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new java.io.File(path).exists()) photos.add(path);
            }
        } finally {
            c.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        // Shows the count against the limit, for example (2/9); the button is disabled while
        // nothing is chosen.
        commitButton.setText("完成(" + selected.size() + "/" + maxNum + ")");
        commitButton.setEnabled(!selected.isEmpty());
    }

    /**
     * Ends the screen with RESULT_OK and the given list under EXTRA_RESULT; every exit except the
     * back button goes through here.
     */
    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        // Single mode drops any earlier choice and returns at once, so selected then holds exactly
        // this one path.
        if (!multi) {
            selected.clear();
            selected.add(path);
            finishWith(selected);
            return;
        }
        // A tap on a chosen photo unchooses it even at the limit, while a new photo past maxNum is
        // refused with a toast and nothing changes. Example with maxNum 2 and two chosen: a third
        // photo shows the toast, and a tap on one of the two drops the count to one.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxNum) {
            Toast.makeText(this, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        // The whole grid is redrawn so each cell's check mark reads selected again.
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_picker_layout_back) {
            finish();
        } else if (id == R.id.photo_picker_layout_commit) {
            finishWith(selected);
        } else if (id == R.id.photo_picker_layout_camera) {
            Intent intent = new Intent(this, TakePhotoActivity.class);
            intent.putStringArrayListExtra("dataList", new ArrayList<String>(selected));
            intent.putExtra("size", "9");
            // The same request code is matched in onActivityResult.
            startActivityForResult(intent, 2014);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhotoActivity answers 2 with the paths it was given plus the photos taken.
        if (requestCode == 2014 && resultCode == 2 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("dataList");
            if (list != null) {
                // Example: with maxNum 9 and 12 paths back, only the first 9 are returned. Any
                // other answer, such as a cancel, leaves the picker open.
                finishWith(new ArrayList<String>(list.subList(0, Math.min(list.size(), maxNum))));
            }
        }
    }

    /**
     * Serves photos to the grid; cells come from photo_picker_item_layout and are reused when the
     * grid passes one back.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.photo_picker_item_layout, parent, false);
            String path = photos.get(position);
            // A reused cell is rebound in full, image and check mark both, so it shows nothing
            // left over from its last position; the check shows only while the path is in
            // selected.
            GlideUtils.loadImage(PhotoPickerActivity.this, "file://" + path, (ImageView) view.findViewById(R.id.photo_picker_item_layout_img));
            view.findViewById(R.id.photo_picker_item_layout_check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
