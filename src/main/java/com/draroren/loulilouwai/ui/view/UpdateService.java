/*
 * Downloads an APK from the "url" extra into a loulilouwai/Download folder, on external storage
 * when it is mounted and under the app's files directory otherwise, naming it after the "app_name"
 * extra. onStartCommand resolves the paths, stops if the file would fall outside that folder,
 * posts an ongoing progress notification with id 0 and starts a worker thread. The thread writes
 * the file and updates the shared remoteViews and notification fields as bytes arrive, then posts
 * a message to handler. On the main thread, handler opens the installer on success or shows a
 * failure toast, cancels the notification and stops the service.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.draroren.loulilouwai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 在service 中创建通知及更新
@SuppressWarnings("deprecation")
public class UpdateService extends Service {

	String downloadUrl;// 下载链接地址
	private String appName;// apk名称
	private File downloadDir = null;// 更新文件下载后保存的路径
	File apkFile = null;// 下载后的新版本apk文件

	private RemoteViews remoteViews = null;
	NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent notifyIntent = null;
	private PendingIntent pendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent, as on a restart after the process was killed, returns without
			// downloading.
			return 0;
		}

		/* 获取传递过来的值 */
		appName = intent.getStringExtra("app_name");
		downloadUrl = intent.getStringExtra("url");

		/* 获取存放更新文件的路径 */
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			downloadDir = new File(Environment.getExternalStorageDirectory(),"loulilouwai/Download/");
		}else{
            downloadDir = new File(getFilesDir().getAbsolutePath(),"loulilouwai/Download/");
        }
		
		// Creates any missing parents so that FileOutputStream can open the target file.
		if(!downloadDir.exists()){
            downloadDir.mkdirs();
        }

		apkFile = new File(downloadDir.getPath(), appName + ".apk");
		// Stops when app_name resolves outside the folder; for example "../x" canonicalizes to the
		// parent directory and fails the prefix test.
		if (!isInsideDir(downloadDir, apkFile)) {
			stopSelf();
			return 0;
		}
		
		Log.d("updateFile", apkFile.toString());

		/* 这里创建通知及实现 */
		showProgressNotification();
		/* 下载APK 并出发安装程序 */
		createThread();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; the added separator keeps "/a/Download2/f"
	 * from matching a base of "/a/Download". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a plain Notification on the same layout and id 0, so it would replace the progress
	 * notification.
	 */
	public void createNotification() {
		int icon_id = R.drawable.ic_launcher_s;
		String tickerText = "开始下载";
		
		// 进行Notification管理操作
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = icon_id;
		notification.tickerText = tickerText;

		//	设置RemoteViews 显示的内容
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
		remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = remoteViews;

		// 设置PendingIntent
		notifyIntent = new Intent(this, MainActivity.class);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
		notification.contentIntent = pendingIntent;

		notificationManager.notify(0, notification);
	}
	
	   private void showProgressNotification() {
			// 进行Notification管理操作
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
			//	设置RemoteViews 显示的内容
			remoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
			remoteViews.setImageViewResource(R.id.image,R.drawable.ic_launcher_s);
			remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
			remoteViews.setTextViewText(R.id.notificationPercent, "0%");
			remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

			// 设置PendingIntent
			notifyIntent = new Intent(this, MainActivity.class);
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
			builder.setContent(remoteViews)
			       .setContentIntent(pendingIntent)
			       .setWhen(System.currentTimeMillis())
			       .setTicker("开始下载")
			       .setPriority(Notification.PRIORITY_DEFAULT)
			       .setOngoing(true)
			       .setSmallIcon(R.drawable.ic_launcher_s);
			notification=builder.build();
			// FLAG_ONGOING_EVENT and FLAG_NO_CLEAR keep the user from dismissing it during the
			// download; contentView is the shared remoteViews that downloadUpdateFile edits and
			// re-posts.
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	        notification.contentView=remoteViews;
			notificationManager.notify(0, notification);
	    }

	public void createThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// what is 1 when a positive size was written and 0 when any exception is thrown.
				Message message = new Message();
				try {
					long downloadSize = downloadUpdateFile(downloadUrl,
							apkFile.toString());
					if (downloadSize > 0) {
						// 下载成功
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	public long downloadUpdateFile(String downloadUrl, String saveFileName) throws Exception {
		int downloadCount = 0;
		int totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		OutputStream os = null;

		URL url = new URL(downloadUrl);
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setConnectTimeout(30000);
		httpConnection.setReadTimeout(120000);
		// Percent steps: the first chunk shows 1%; after that the count rises by one whenever the
		// real percent minus 1 reaches it. With 200000 bytes, reaching 4000 bytes gives 2 - 1 >=
		// 1, so 2% is shown. A length of -1 makes later percents negative, and a length of 0 makes
		// the second chunk's division throw ArithmeticException, which the thread reports as
		// failure.
		updateTotalSize = httpConnection.getContentLength();
		// Only 404 is checked here; HttpURLConnection's getInputStream throws IOException for
		// other error statuses.
		if (httpConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}

		is = httpConnection.getInputStream();
		// false truncates any earlier file with the same name.
		os = new FileOutputStream(saveFileName, false);
		byte buffer[] = new byte[1024];
		int readsize = 0;

		while ((readsize = is.read(buffer)) != -1) {
			os.write(buffer, 0, readsize);
			totalSize += readsize;
			// 为了防止频繁的通知导致应用吃紧，百分比每增加1才通知一次
			if ((downloadCount == 0)
					|| ((int) ((long) totalSize * 100 / updateTotalSize) - 1 >= downloadCount)) {
				downloadCount++;

				remoteViews.setTextViewText(R.id.notificationPercent, downloadCount+ "%");
				remoteViews.setProgressBar(R.id.notificationProgress, 100,	downloadCount, false);
				notificationManager.notify(0, notification);
			}
		}

		if (httpConnection != null) {
			httpConnection.disconnect();
		}

		is.close();
		os.close();

		return totalSize;
	}

	/**
	 * The Handler binds to the looper of the thread that builds the service, the main thread,
	 * which the Toast and startActivity calls need.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
				notificationManager.cancel(0);
				stopSelf();// 停掉服务自身
				break;
			case 1:
				notificationManager.cancel(0);
				Uri uri = Uri.fromFile(apkFile);
				Intent updateIntent = new Intent();
				// A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
				updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateIntent.setAction(Intent.ACTION_VIEW);
				// A file Uri typed as an Android package archive asks the system to open its
				// package installer.
				updateIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				startActivity(updateIntent); // 安装程序

				stopSelf();// 停掉服务自身

				break;
			default:
				stopSelf();// 停掉服务自身
				break;
			}
		}
	};
}
