/*
 * Runs a full-screen camera preview, captures JPEG photos and saves a downscaled, rotated copy of
 * each under a loulilouwai folder on external storage, collecting the saved paths. The surface
 * callback opens and releases the camera, and onPause and onResume release and reopen it around
 * the same surface. A capture goes from onClick through takePicture to PictureTakenCallback, which
 * stores the bytes in the static pictureData and posts saveRunnable. That runnable saves the file
 * and sends message 1 or 0 to handler, which records the path, re-enables the button and restarts
 * the preview. The OK button returns the collected paths as "dataList" with result code 2.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.ResetBitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 拍照
 */
@SuppressLint("ValidFragment")
public class TakePhotoFragment extends BaseFragment{
	
	//照相机
	Camera camera;
	//照相机 摄影的图片数组
	public static byte[] pictureData;
	//照相机参数
	private Camera.Parameters parameters = null;
	//拍照的照片——ButtonView 控件
	ImageButton takePhotoButton = null;
	//关闭拍照——ButtonView 控件
	private ImageButton closeButton = null;
	//确定，后退的——ButtonView 控件
	private ImageButton okButton = null;
	//显示SurfaceView为了预览照相的图片
	private SurfaceView surfaceView;
	//预览
	private ImageView previewImage;
	//显示类
	private DisplayMetrics displayMetrics;
	//拍摄的图片
	private Bitmap bitmap = null;
	//Data 数据
	Bundle pictureBundle = null;
	// activity 传过来的值
	private Intent intent;
	// 最后要返回的数据
	ArrayList<String> photoList;
	//最多只能选择多少张 照片
	private String photoLimit;
	//照片所在位置
	String photoPath;

	/**
	 * The framework needs this no-argument constructor to recreate the fragment; within this class
	 * only the Activity constructor assigns hostActivity.
	 */
	public TakePhotoFragment() {
	}

	public TakePhotoFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View childView = inflater.inflate(R.layout.take_photo_layout, null);
		return childView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here: initDisplayAndExtras fills displayMetrics and setClickListeners
		// looks up surfaceView, and initSurfaceView uses both.
		initDisplayAndExtras();
		setClickListeners();
		// initSurfaceView only registers the surface callback. The camera is opened later in
		// surfaceCreated, so camera stays null until the surface exists.
		initSurfaceView();
		//设置透明的状态栏
		setStatusBarColor(R.color.transparent);
	}


	private void initDisplayAndExtras() {
		displayMetrics = new DisplayMetrics();
		intent = hostActivity.getIntent();
		hostActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// A missing "dataList" extra starts an empty list, so the limit checks in onClick and the
		// add in handleMessage have a list to work on.
		photoList = intent.getStringArrayListExtra("dataList");
		if (photoList == null) {
			photoList = new ArrayList<String>();
		}
		// Kept as a string; onClick compares it with "1", "3" and "9", and any other value,
		// including a missing extra, caps the count at 8.
		photoLimit = intent.getStringExtra("size");
	}

	private void setClickListeners() {
		View view = this.getView();
		surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		previewImage = (ImageView) view.findViewById(R.id.preview_img);
		takePhotoButton = (ImageButton) view.findViewById(R.id.take_photo);
		takePhotoButton.setOnClickListener(this);
		//点击关闭 ButtonView 控件
		closeButton = (ImageButton) view.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		okButton = (ImageButton) view.findViewById(R.id.ok);
		okButton.setOnClickListener(this);
	}

	/**
	 * 设置相机预览用的 SurfaceView
	 */
	private void initSurfaceView(){
		//设置SurfaceHolder类型
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		//设置surfaceview的显示大小 手机屏幕的宽高大小为预览大小
		surfaceView.getHolder().setFixedSize(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		//设置屏幕是否保持高亮
		surfaceView.getHolder().setKeepScreenOn(true);
		//添加回调接口
		surfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	private final class PictureTakenCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// pictureBundle keeps the JPEG bytes under "bytes", but saveRunnable reads them from
			// pictureData, so that field must be set before the post.
			pictureBundle = new Bundle();
			pictureBundle.putByteArray("bytes", data);
			pictureData = data;
			// The save is posted rather than called, so it runs later as a task on the handler's
			// thread, and its result comes back through handleMessage on that same thread.
			TakePhotoFragment.this.handler.post(saveRunnable);
		}

	}

	/**
	 * 相机预览的 SurfaceHolder 回调
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Only the picture format is set here; camera is null when opening it in
			// surfaceCreated failed or it was already released.
			if (camera != null) {
				parameters = camera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				camera.setParameters(parameters);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			// Opening, binding the holder, rotating the preview 90 degrees and starting it share
			// one try, so any failure shows a toast and closes the host activity.
			try {
				// 如果 多个照相机用Camera.open(int number) 返回某个照相机
				camera = Camera.open();
				// 设置Holder
				camera.setPreviewDisplay(holder);
				// 预览旋转90度
				camera.setDisplayOrientation(90);

				camera.startPreview();//照相预览
			} catch (Exception e) {
				showToast("无法启动相机", hostActivity);
				hostActivity.finish();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The null check pairs with onPause: whichever runs first releases and clears camera,
			// and the other skips it.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("照片保存失败", hostActivity);
				// The button was disabled in onClick, and both cases re-enable it and restart the
				// preview, because the camera stops its preview after takePicture.
				takePhotoButton.setEnabled(true);
				if (camera != null) {
					camera.startPreview();
				}
				break;
			case 1:
				// photoPath was set at the end of savePicture, which finished before this message
				// was sent.
				photoList.add(photoPath);//保存图片数据
				hostActivity
				.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://"
								+ Environment
										.getExternalStorageDirectory())));
				takePhotoButton.setEnabled(true);
				if (camera != null) {
					camera.startPreview();
				}
				break;
			}
		}

	};

	Runnable saveRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// Any exception from savePicture, including the RuntimeException that saveBitmap wraps
			// write errors in, reaches the catch and sends 0 instead of 1.
			try {
				savePicture(pictureData);
				msg.what = 1;
				// The success message goes out one second after the save, and the sleep holds the
				// handler's thread for that time.
				Thread.sleep(1000);
				handler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = 0;
				handler.sendMessage(msg);
			}

		}
	};

	public void savePicture(byte[] data) throws IOException {
		final Date date = new Date();
		// The file name is the current time to the second, as yyyyMMddHHmmss, plus ".jpg".
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		final String timeStr = format.format(date) + ".jpg";

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/loulilouwai/");
		if (!file.exists()) {
			file.mkdir();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only the width and height in options, so computeSampleSize can
		// choose inSampleSize from them and from 1024 and 1024 * 1024 before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length,
				options);
		options.inSampleSize = ResetBitmap.computeSampleSize(options,
				1024, 1024 * 1024);
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels with that sample size; an inSampleSize of 2 gives
		// half the width and half the height.
		bitmap = BitmapFactory.decodeByteArray(data, 0,
				data.length, options);
		file = new File(file, timeStr);
		// saveBitmap replaces the bitmap field with what ResetBitmap.getBitmapFromFile returns for
		// the saved file, so the preview below shows that reload, not this decode.
		saveBitmap(bitmap, file);
		previewImage.setImageBitmap(bitmap);
		// Set last, so photoPath changes only when every earlier step finished without throwing.
		photoPath = file.toString();
	}

	private void saveBitmap(Bitmap b, File file) {
		ResetBitmap rb = new ResetBitmap();
		// getRotation returns a Surface rotation constant from 0 to 3, and that number is added to
		// 90; in the natural orientation it is 0, which gives the same 90-degree turn as the
		// preview.
		int i = hostActivity.getWindowManager().getDefaultDisplay()
				.getRotation();

		Log.i(logTag, "i------------->" + i);
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(90 + i);
		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix,
				true);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 is the highest JPEG setting that compress accepts.
			b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The rotated copy is recycled whether or not the write succeeded. Write errors are
			// rethrown to savePicture, so the save is reported as a failure.
			b.recycle();
		}
		bitmap = rb.getBitmapFromFile(file.getAbsolutePath(), 200, 200);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			camera.release();// 释放照相机
			camera = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens only when the surface still exists: on the first resume the surface is not yet
		// valid and surfaceCreated opens the camera, while a surface kept across a pause gets no
		// new surfaceCreated call.
		if (camera == null && surfaceView != null
				&& surfaceView.getHolder().getSurface() != null
				&& surfaceView.getHolder().getSurface().isValid()) {
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.setDisplayOrientation(90);
				camera.startPreview();
			} catch (Exception e) {
				showToast("无法启动相机", hostActivity);
				hostActivity.finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.release();// 释放照相机
		}
		// After a successful save the field holds the reload from saveBitmap, so that is the
		// bitmap recycled here.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.close) {// 相机关闭

			hostActivity.finish();
		} else if (id == R.id.take_photo) {// 拍照
			// Each branch refuses a capture once the list holds its limit; with "3" and three
			// paths a toast appears, and with two paths takePicture runs.
			if ("3".equals(photoLimit)) {
				if (photoList != null && photoList.size() >= 3) {
					showToast("最多只能上传3张照片", hostActivity);
				} else {
					// The button stays disabled until handleMessage re-enables it, which keeps a
					// second capture from starting before the save reports back.
					takePhotoButton.setEnabled(false);
					camera.takePicture(null, null, new PictureTakenCallback());
				}
			} else if ("1".equals(photoLimit)) {
				if (photoList != null && photoList.size() >= 1) {
					showToast("最多只能上传1张照片", hostActivity);
				} else {
					takePhotoButton.setEnabled(false);
					camera.takePicture(null, null, new PictureTakenCallback());
				}
			} else if ("9".equals(photoLimit)) {
				if (photoList != null && photoList.size() >= 9) {
					showToast("最多只能上传9张照片", hostActivity);
				} else {
					takePhotoButton.setEnabled(false);
					camera.takePicture(null, null, new PictureTakenCallback());
				}
			} else {
				if (photoList != null && photoList.size() >= 8) {
					showToast("最多只能上传8张照片", hostActivity);
				} else {
					takePhotoButton.setEnabled(false);
					camera.takePicture(null, null, new PictureTakenCallback());
				}
			}

		} else if (id == R.id.ok) {
			// The caller receives the collected paths under "dataList" in onActivityResult, with
			// result code 2.
			Intent intent = new Intent(hostActivity, CommitRepairFragment.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", photoList);
			intent.putExtras(bundle);
			hostActivity.setResult(2, intent);
			hostActivity.finish();
		}
	}
}
