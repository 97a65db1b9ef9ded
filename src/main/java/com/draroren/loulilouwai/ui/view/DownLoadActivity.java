/*
 * Downloads the file at the intent's "url" on a worker thread into a folder on external storage,
 * then opens it with an install-package view intent. The worker sets totalSize, downloadedSize and
 * fileName, which the main thread reads. It posts codes through handler: 0 at start, 1 after each
 * chunk, 2 when done, and -1 with an error text. handleMessage then updates the bar and status on
 * the main thread. Pressing back also calls exitApp.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class DownLoadActivity extends BaseActivity {
	private String appName, url;

	// 下载status提示
	private TextView statusText;
	ProgressBar progressBar;

	// 文件的总大小
	int totalSize;
	// 当前已经下载的
	int downloadedSize;
	// 文件名称
	String fileName;

	// 使用handler 实现线程间交互
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 sets the bar's range, 1 moves it, 2 opens the installer, and -1 toasts the
			// error text.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressBar.setMax(totalSize);
					progressBar.setProgress(downloadedSize);
					int i = downloadedSize * 100 / totalSize;
					break;
				case 1:
					progressBar.setProgress(downloadedSize);
					int i1 = downloadedSize * 100 / totalSize;
					break;
				case 2:
					statusText.setText("下载完成");
					Toast.makeText(DownLoadActivity.this, "文件下载完成",
							Toast.LENGTH_SHORT).show();
					// Rebuilds the same path that down_file wrote to, using the shared fileName,
					// which is set before code 2 is sent.
					Uri uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "/loulilouwai/"
							+ fileName));

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");

					startActivity(intent);

					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(DownLoadActivity.this, error,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_load_layout);

		appName = getIntent().getStringExtra("app_name");
		url = getIntent().getStringExtra("url");

		statusText = (TextView) this.findViewById(R.id.down_load_layout_txt);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		// Network and file work run off the main thread. Each caught exception type ends as a -1
		// message.
		new Thread() {
			public void run() {
				try {
					down_file(
							url,
							Environment.getExternalStorageDirectory()
									+ File.separator + "/loulilouwai/");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendError(e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					sendError(e.toString());
				} catch (RuntimeException e) {
					e.printStackTrace();
					sendError(e.toString());
				}
			};
		}.start();
	}

	/**
	 * 开始下载
	 */
	public void down_file(String url, String dir) throws IOException {
		// 获取文件名称
		fileName = url.substring(url.lastIndexOf("/") + 1);
		// 获取文件（下载）url连接
		URL myURL = new URL(url);
		// fileName was just set to the text after the last '/', so a url ending in "/app.apk"
		// saves as "app.apk".
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		this.totalSize = conn.getContentLength();
		// A size of 0 or less would make the percentage divisions in handleMessage divide by zero.
		// The RuntimeException stops the download, and run() reports it as a -1 message.
		if (this.totalSize <= 0) {
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// 创建目录
		File dirfile = new File(dir);
		// 目标文件
		File myTempFile = new File(dir + fileName);
		// The folder is created before createNewFile so the target file has a parent.
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		if (!myTempFile.exists()) {
			myTempFile.createNewFile();
		}

		// 从流中读取数据写入到临时文件
		FileOutputStream fos = new FileOutputStream(dir + fileName);
		// 当前的下载量

		this.downloadedSize = 0;
		// Code 0 sets the bar's maximum to totalSize before any chunk is reported.
		sendStatus(0);

		byte[] buffer = new byte[1024];
		while (true) {
			// read returns -1 at end of stream. Each chunk of up to 1024 bytes adds to
			// downloadedSize and posts code 1, so a 10 KB file posts about ten updates.
			int len = is.read(buffer);
			if (len == -1) {
				break;
			}
			fos.write(buffer, 0, len);
			downloadedSize += len;
			sendStatus(1);
		}

		// Sent only after the loop ends, so the installer opens on the complete file.
		sendStatus(2);

		try {
			is.close();
		} catch (Exception e) {
			// A failure to close the stream is only logged, because code 2 has already been sent.
			LogUtils.e("tag", "error: " + e.getMessage(), e);
		}

	}

	private void sendStatus(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * The "error" key matches the one that case -1 reads.
	 */
	private void sendError(String error) {
		Message message = new Message();
		message.what = -1;
		Bundle data = new Bundle();
		data.putString("error", error);
		message.setData(data);
		handler.sendMessage(message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		exitApp();
	}

}
