package com.draroren.loulilouwai.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks pictures from the album through the system picker and returns result 2 with "dataList":
 * the paths passed in ("dataList" or "selectedImages") followed by the picked ones (copied into
 * the app's cache), at most "maxSize" (default 8) in all.
 */
public class ImagesSelectActivity extends Activity {

	private ArrayList<String> dataList;
	private int maxSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		dataList = in.getStringArrayListExtra("dataList");
		if (dataList == null) dataList = in.getStringArrayListExtra("selectedImages");
		if (dataList == null) dataList = new ArrayList<String>();
		maxSize = in.getIntExtra("maxSize", 8);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(pick, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (Uri uri : uris) {
			if (dataList.size() >= maxSize) break;
			String path = copy(uri);
			if (path != null) dataList.add(path);
		}
		Intent result = new Intent();
		result.putStringArrayListExtra("dataList", dataList);
		setResult(2, result);
		finish();
	}

	/** Copies the picked picture into a cache file, since the screens upload files by path. */
	private String copy(Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + dataList.size() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			out.close();
			if (in != null) in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
