/*
 * Shows the detail of one joined activity and lets the user save its ticket area as an image, open
 * the activity in a web view, or share it. On creation the views are bound, the "id" extra is read
 * from the host's intent, and a request posts that id with the user id. DetailRequest parses the
 * "data" object, and only after a clean parse does it store detailEntity and fill the views. The
 * see and share buttons do nothing until detailEntity is set. Saving runs on SaveQrThread, which
 * writes savedFilePath and then messages the handler, which reads that path to show a toast and
 * start a media scan.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineActivityDetailEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ShareSdkTools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MineActivityDetailFragment extends BaseFragment{

	private ImageView qrImageView;
	private TextView titleView;
	private TextView priceView;
	private TextView codeNumView;
	private TextView activityTimeView;
	private TextView addressView;
	private TextView statusView;
	private TextView signUpView;
	private TextView propertyCountView;
	private TextView realCostView;
	private TextView useFeeView;
	private TextView endTimeView;
	private LinearLayout saveQrLayout;
	private LinearLayout seeActivityLayout;
	private LinearLayout propertyCountLayout;
	private LinearLayout shareLayout;

	private String activityId;
	/**
	 * Set only by DetailRequest.onSuccess after a complete parse and null until then, which is the
	 * condition the see and share branches test.
	 */
	private MineActivityDetailEntity detailEntity;
	/**
	 * Written by SaveQrThread before it posts message 1 and read by the handler; each save
	 * replaces it with a new timestamped path.
	 */
	String savedFilePath;

	public MineActivityDetailFragment() {
	}
	/**
	 * Stores the host whose intent supplies the id and which serves as context for requests,
	 * toasts, sharing and the web view.
	 */
	public MineActivityDetailFragment(Activity activity) {
		this.hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.mine_activity_detail_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLeftBtnVisible();
		// Views must be bound before listeners are attached to them, and the id must be read
		// before loadDetail puts it into the request parameters.
		bindViews();
		setClickListeners();
		loadActivityId();
		loadDetail();
	}
	private void bindViews(){
		View view  = getView();
		titleView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_title);
		priceView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_price);
		qrImageView = (ImageView) view.findViewById(R.id.mine_activity_detail_layout_img);
		codeNumView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_num);
		activityTimeView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_time);
		endTimeView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_end_time);
		addressView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_address);
		statusView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_pack_status);
		signUpView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_baoming);
		propertyCountLayout = (LinearLayout) view.findViewById(R.id.mine_activity_detail_layout_activity_property_count_layout);
		propertyCountView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_property_count);
		realCostView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_real_cost_count);
		useFeeView = (TextView) view.findViewById(R.id.mine_activity_detail_layout_activity_use_fee);
		saveQrLayout = (LinearLayout) view.findViewById(R.id.mine_activity_detail_layout_save_qr);
		seeActivityLayout = (LinearLayout) view.findViewById(R.id.mine_activity_detail_layout_see_activity);
		shareLayout = (LinearLayout) view.findViewById(R.id.mine_activity_detail_layout_activity_share);
	}
	/**
	 * Reads the "id" extra that MineActivityFragment puts on the intent; a missing extra leaves
	 * activityId null.
	 */
	private void loadActivityId(){
		Intent intent = hostActivity.getIntent();
		activityId = intent.getStringExtra("id");
	}
	private void setClickListeners(){
		saveQrLayout.setOnClickListener(this);
		seeActivityLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
	}
	/**
	 * The save branch needs no loaded detail because it captures whatever the layout currently
	 * shows, while the other two branches depend on detailEntity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_activity_detail_layout_save_qr:
			new SaveQrThread().start();
			break;
		case R.id.mine_activity_detail_layout_see_activity:
			if (detailEntity != null) {
				// The web view receives a display URL and a share URL, both built by inherited
				// helpers from the entity id, plus the title and summary.
				Intent intent = new Intent(hostActivity,WebViewActivity.class);
				String url = mapToString(detailEntity.getId());
				String shareUrl = mapToStringShare(detailEntity.getId());
				intent.putExtra("title", detailEntity.getTitle());
				intent.putExtra("flag", "shareActivity");
				intent.putExtra("url", url);
				intent.putExtra("share_url", shareUrl);
				intent.putExtra("summary", detailEntity.getSummary());
				startActivity(intent);
			}
			break;
		case R.id.mine_activity_detail_layout_activity_share:
			if (detailEntity != null) {
				String url = mapToStringShare(detailEntity.getId());
				LogUtils.i("呵呵呵" + url);
				String iconUrl = "https://app.example/site/Public/Jmobile/images/logo_72.png";
				// The share URL passes through handleUrl, and the result is given to the share
				// helper twice, along with the title and the app name.
				String encodeUrl = handleUrl(url);
				ShareSdkTools.shareInfo(hostActivity,detailEntity.getTitle(), "分享之~~", iconUrl, encodeUrl,
						getString(R.string.app_name), encodeUrl);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Draws the view as it currently renders into a new ARGB_8888 bitmap of the same size, four
	 * bytes per pixel, so a 720 by 1280 view takes 3,686,400 bytes. The view must already be laid
	 * out, because Bitmap.createBitmap rejects a width or height of 0.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	/**
	 * Requires detailEntity to be non-null; onSuccess calls it only after assigning one. Start and
	 * end times are shown, and the parsed "time" field is not used here.
	 */
	private void showDetail(){
		displayUserImageView(hostActivity,detailEntity.getQrcodeImage(), qrImageView);
		titleView.setText(detailEntity.getTitle());
		codeNumView.setText(detailEntity.getCodeNum());
		activityTimeView.setText("活动时间：" + detailEntity.getStart_time());
		endTimeView.setText("结束时间：" + detailEntity.getEnd_time());
		addressView.setText("活动地点：" + detailEntity.getAddress());
		statusView.setText("状态：" + detailEntity.getStatus());
		signUpView.setText("报名：" + detailEntity.getUsername() + "(" + detailEntity.getUserTel() + ")");
		// is_charge picks the price format: "0" shows only the cost in orange, so a cost_count of
		// 50 shows as 50; "1" puts the charge type and a full-width colon before it; any other
		// value leaves priceView as it was.
		if ("0".equals(detailEntity.getIsCharge())) {
			priceView.setText(Html.fromHtml("<font color='#ffaf14'>"
					+detailEntity.getCostCount()+"</font>"));
		} else if ("1".equals(detailEntity.getIsCharge())) {
			priceView.setText(Html.fromHtml(detailEntity.getChargeType()+"："+
					"<font color='#ffaf14'>"+detailEntity.getCostCount()+"</font>"));
		}
		realCostView.setText("实际支付：" + detailEntity.getRealCostCount());
		useFeeView.setText("使用物业币：" + detailEntity.getUseFee());
		propertyCountView.setText("获得物业币：" + detailEntity.getPropertyCount());
	}
	/**
	 * Sends the activity id as partake_id, so loadActivityId must run first; the result arrives
	 * later in DetailRequest.onSuccess.
	 */
	private void loadDetail(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("partake_id", activityId);
		params.put("user_id", loadUserEntity(hostActivity).getUserId());
		DetailRequest request = new DetailRequest(hostActivity,getResources().getString(R.string.please_wait_a_latter), true, true);
		request.getJsonObjectRequest("https://app.example/site/index.php?s=/Jmobile/MyCommonActivity/myPartakeDetail", params);
	}
	private class DetailRequest extends ApiRequest<MineActivityDetailEntity>{

		public DetailRequest(Activity host, String loading, boolean show, boolean cancel) {
			super(host, loading, show, cancel);
		}

		/**
		 * Each key is read with getString, so a single missing key throws JSONException. The catch
		 * then sets lastError and returns null, and onSuccess skips both storing and display.
		 */
		@Override
		public MineActivityDetailEntity parJson(JSONObject j) {
			MineActivityDetailEntity detail = null;
			try {
				detail = new MineActivityDetailEntity();
				JSONObject obj = j.getJSONObject("data");
				detail.setId(obj.getString("id"));
				detail.setTitle(obj.getString("title"));
				detail.setCodeNum(obj.getString("code_num"));
				detail.setQrcodeImage(obj.getString("qrcode_image"));
				detail.setAddress(obj.getString("address"));
				detail.setTime(obj.getString("time"));
				detail.setStatus(obj.getString("status"));
				detail.setUsername(obj.getString("username"));
				detail.setUserTel(obj.getString("user_tel"));
				detail.setSummary(obj.getString("summary"));
				detail.setCostCount(obj.getString("cost_count"));
				detail.setIsCharge(obj.getString("is_charge"));
				detail.setChargeType(obj.getString("charge_type"));
				detail.setPropertyCount(obj.getString("property_count"));
				detail.setRealCostCount(obj.getString("real_cost_count"));
				detail.setUseFee(obj.getString("use_fee"));
				detail.setStart_time(obj.getString("start_time"));
				detail.setEnd_time(obj.getString("end_time"));
			} catch (JSONException e) {
				e.printStackTrace();
				lastError = new VolleyError("JSON解析错误");
				detail = null;
			}
			return detail;
		}

		@Override
		public void onSuccess(MineActivityDetailEntity t) {
			// lastError is set by parJson on a parse failure, so this guard leaves the views
			// unchanged when a response is malformed.
			if (lastError == null && t != null) {
				detailEntity = t;
				showDetail();
			}
		}

		/**
		 * Network failures leave the views and detailEntity untouched, so the see and share
		 * buttons stay inert.
		 */
		@Override
		public void onFailed(VolleyError e) {
		}
	}
	/**
	 * Built without a looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment, and SaveQrThread's results are handled there. Message 0 reports failure and 1
	 * reports success; other codes are ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("电子票保存失败", hostActivity);
				break;
			case 1:
				showToast("电子票已保存：" + savedFilePath, hostActivity);
				//通知图库更新
				String [] paths = new String[]{savedFilePath};
				String[] types = new String[]{"image/jpeg"};
				// Requests a scan of the one saved path, typed as JPEG. The completion callback
				// does nothing, and the broadcast below asks for the same file again by a file
				// URI.
				MediaScannerConnection.scanFile(hostActivity, paths, types, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String s, Uri uri) {

					}
				});
				hostActivity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + savedFilePath)));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Saves the ticket view as a JPEG under the loulilouwai folder of external storage. The name
	 * is a yyyyMMddHHmmss timestamp with second resolution, so two saves within one second target
	 * the same file and the second overwrites the first.
	 */
	class SaveQrThread extends Thread{
		@Override
		public void run() {
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String fileName = format.format(date) + ".jpeg";
			File f = new File(Environment.getExternalStorageDirectory() + "/loulilouwai/");
			// mkdir creates only this last directory level; if that fails, opening the stream
			// below throws and message 0 is sent.
			if (!f.exists()) {
				f.mkdir();
			}
			// Assigned before any message is sent, so the handler reads this save's path.
			savedFilePath = Environment.getExternalStorageDirectory() + "/loulilouwai/" + fileName;
			View lView = getView().findViewById(R.id.mine_activity_detail_layout_l);
			Bitmap lBmp = createViewBitmap(lView);
			if (lBmp != null) {
				try {
					FileOutputStream fos = new FileOutputStream(savedFilePath);
					// Quality 100 is the highest JPEG setting; an exception while opening or
					// writing sends message 0 instead of 1.
					lBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}else {
				handler.sendEmptyMessage(0);
			}
		}
	}
	
}
