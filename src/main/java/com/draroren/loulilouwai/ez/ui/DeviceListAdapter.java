/*
 * List adapter that builds one row per EZDeviceEntity and turns row taps into callbacks on an
 * OnMoreActionListener. Rows of type "A1" get a simple layout, and a tap anywhere on the row goes
 * to ItemClickListener. Other rows show a thumbnail, status badges and a more icon routed through
 * MoreMenuClickListener, which opens a MoreMenuDialog that reports back here. A snapshot requested
 * from the menu runs the SDK capture on a background task, then stores the new picture URL and
 * refreshes the list.
 */
package com.draroren.loulilouwai.ez.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.ui.widget.LoadingTextView;
import com.draroren.loulilouwai.ez.ui.widget.MoreMenuDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.ViewHolder;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class DeviceListAdapter extends BaseAdapter implements
		MoreMenuDialog.DeviceActionListener,
		MoreMenuDialog.MoreMenuDismissListener {
	
	Context context = null;
	private ImageLoader imageLoader;
	/**
	 * Receives row actions. It must be set before menu actions arrive, because onItemAction calls
	 * it directly.
	 */
	OnMoreActionListener listener;
	public interface OnMoreActionListener {
		public void onDeviceClick(BaseAdapter base, int position);

		public void onIconClick(BaseAdapter base, View view, int position);

		public void onDeleteDevice(BaseAdapter base, int position);

		public void onDeleteClick(BaseAdapter base, View view, int position);

		public void onAlarmClick(BaseAdapter base, View view, int position);

		public void onRemotePlaybackClick(BaseAdapter base, View view,
				int position);

		public void onPictureClick(BaseAdapter base, View view, int position);

		public void onVideoClick(BaseAdapter base, View view, int position);
	}

	public void setListener(OnMoreActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Assigned by MoreMenuClickListener when the menu opens. capturePicture and onItemAction
	 * dismiss it, so they must only run after the menu has been shown.
	 */
	MoreMenuDialog moreMenu;
	/**
	 * Raw list of EZDeviceEntity items in display order. Every position passed around this adapter
	 * indexes into it.
	 */
	List  devices = null;
	
	private List pendingList = null;
	private ExecutorService executor = null;
	public Map stateMap = null;

	private final ImageLoadingListener imageLoadingListener = new ThumbnailLoadingListener(
			this);
	private EZOpenSDK sdk;

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public DeviceListAdapter(Context context) {
		super();
		this.context = context;
		devices = new ArrayList();
		pendingList = new ArrayList();
		imageLoader = ImageLoader.getInstance();
		stateMap = new HashMap();
		sdk = EZOpenSDK.getInstance();

		loadingViews = new ArrayList();
	}

	/**
	 * Adding a device does not notify the list; callers must trigger the refresh themselves.
	 */
	public void addDevice(EZDeviceEntity deviceEntity) {
		devices.add(deviceEntity);
	}

	/**
	 * Also drops the per-row loading views, because their positions no longer match any row.
	 */
	public void clearDevices() {
		devices.clear();
		if(loadingViews != null){
			loadingViews.clear();
		}
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	/**
	 * Returns null for any position outside 0 to count-1 rather than throwing.
	 */
	public EZDeviceEntity getDevice(int position) {
		if (position >= 0 && getCount() > position) {
			return  (EZDeviceEntity) devices.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is never reused, so each row gets
		// new views and new listeners.
		final EZDeviceEntity d = getDevice(position);
		View view = null;
		if("A1".equals(d.getDeviceType())){
			view = LayoutInflater.from(context).inflate(R.layout.device_item_layout, null);
			
			final TextView deviceModle = (TextView) ViewHolder.findViewCached(view, R.id.device_name);
			final RelativeLayout offlineLayout = (RelativeLayout) ViewHolder.findViewCached(view, R.id.device_offline);
			deviceModle.setText(d.getDeviceName());
			// A status of 0 shows the offline overlay; any other value hides it.
			if(d.getStatus()==0){
				offlineLayout.setVisibility(View.VISIBLE);
			}else{
				offlineLayout.setVisibility(View.GONE);
			}
			
			view.setTag(position);
			view.setOnClickListener(new ItemClickListener(this));
			
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.ez_devicelist_item_layout, null);
			
			final ImageView icon = (ImageView) ViewHolder.findViewCached(view, R.id.item_icon);
			icon.setDrawingCacheEnabled(false);
			icon.setWillNotCacheDrawing(true);
			
			final TextView deviceModle = (TextView) ViewHolder.findViewCached(view, R.id.device_name);
			final ImageView itemMoreIcon = (ImageView) ViewHolder.findViewCached(view, R.id.more);
			itemMoreIcon.setOnClickListener(moreClickListener);
			final LoadingTextView realplay_loading = (LoadingTextView) ViewHolder.findViewCached(view, R.id.realplay_loading);
			// Loading views are stored at their row's position, so capturePicture and
			// applyPictureResult can index by position; the list is cleared before each
			// notifyDataSetChanged so it is rebuilt.
			while (loadingViews.size() <= position) {
				loadingViews.add(null);
			}
			loadingViews.set(position, realplay_loading);
			LogUtils.debug("getView", "size--->"+loadingViews.size()+"------position------>"+position+"------devicesize----->"+devices.size());
			final RelativeLayout offlineLayout = (RelativeLayout) ViewHolder.findViewCached(view, R.id.device_offline);
			if(d.getStatus()==0){
				offlineLayout.setVisibility(View.VISIBLE);
			}else{
				offlineLayout.setVisibility(View.GONE);
			}
			final ImageView iconAlarm = (ImageView) ViewHolder.findViewCached(view, R.id.active_defence);
			// A defence value of 1 shows the alarm icon; any other value hides it.
			if(d.getDefence()==1){
				iconAlarm.setVisibility(View.VISIBLE);
			}else{
				iconAlarm.setVisibility(View.GONE);
			}
			icon.setOnClickListener(moreClickListener);
			// Both clickable icons carry the row position as their tag, which
			// MoreMenuClickListener reads back.
			icon.setTag(position);
			itemMoreIcon.setTag(position);
			
			if (d != null) {
				deviceModle.setText(d.getDeviceName());
				String url = d.getPicUrl();
				// With no picture URL, the icon keeps whatever image the inflated layout provides.
				if (TextUtils.isEmpty(url)) {
				} else {
					// Thumbnails are cached in memory and on disk, and EXIF orientation is
					// applied.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true).build();
					imageLoader.displayImage(url, icon, options,
							imageLoadingListener);
				}
			}
		}
		
		return view;
	}

	private View.OnClickListener moreClickListener = new MoreMenuClickListener(this);

	@Override
	public void capturePicture(int position) {
		moreMenu.dismiss();
		((LoadingTextView) loadingViews.get(position))
				.setVisibility(View.VISIBLE);
		new CapturePictureTask(position).execute(new String[]{getDevice(position)
				.getDeviceSerial(), String.valueOf(getDevice(position).getChannelNo())});
	}

	@Override
	public void onItemAction(int position) {
		moreMenu.dismiss();
		listener.onDeviceClick(this, position);
	}

	@Override
	public void updateStatus(int status,int position) {
		((EZDeviceEntity) devices.get(position)).setSwitchStatus(status);
		clearLoadingViews();
		notifyDataSetChanged();
	}

	private class CapturePictureTask extends AsyncTask {
		public CapturePictureTask(int position) {
			this.position = position;
		}

		private int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return capture((String[])params);
		}

		/**
		 * Runs on the UI thread, so applyPictureResult can safely touch views from here.
		 */
		protected void onPostExecute(Object result) {
			onCaptured((String) result);
		}

		/**
		 * Runs on the background thread. With no network it records error 20006 and returns null.
		 * If the SDK throws a BaseException, it records that exception's error code and also
		 * returns null. Otherwise it returns the URL of the captured picture.
		 */
		protected String capture(String... params) {
			String pictrueUrl = null;
			try {
				if (!ConnectionDetector.isNetworkAvailable(context)) {
					errorCode = 20006;
				} else {
					pictrueUrl = sdk.capturePicture(params[0],
							Integer.parseInt(params[1]));
				}
			} catch (BaseException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
			}
			return pictrueUrl;
		}

		protected void onCaptured(String result) {
			super.onPostExecute(result);
			applyPictureResult(position, result);
		}

		private int errorCode = 0;
	}

	/**
	 * LoadingTextViews indexed by row position and padded with nulls by getView. The list is
	 * emptied whenever the rows are rebuilt.
	 */
	List loadingViews;

	public void clearLoadingViews() {
		if (loadingViews != null) {
			loadingViews.clear();
		}
	}

	/**
	 * A null URL from a failed capture is stored as is, so on redraw the row skips loading a
	 * thumbnail. loadingViews is cleared before the notify so that getView can fill it again from
	 * position 0.
	 */
	private void applyPictureResult(final int position, final String pictrueUrl) {
		final LoadingTextView localLoadingTextView = (LoadingTextView) this.loadingViews
				.get(position);
		localLoadingTextView.setVisibility(View.GONE);
		getDevice(position).setPicUrl(pictrueUrl);
		clearLoadingViews();
        notifyDataSetChanged();
	}
}
