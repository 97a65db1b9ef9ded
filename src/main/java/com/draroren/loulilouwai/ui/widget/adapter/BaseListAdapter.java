/*
 * Base class for the list adapters. It holds the row list passed to setList and counts rows from
 * it. It also offers helpers that load images through GlideUtils, show toasts, and rebuild the
 * logged-in user and version details from shared preferences. Subclasses read items directly in
 * getView. The image helpers cast the context to Activity, so the constructor must receive an
 * Activity.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.utils.GlideUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.List;

/**
 * The base class of module of Adapter
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	/**
	 * Package-private so that adapters in this package read it directly; it is null until setList
	 * is called.
	 */
	List<T> items;
	/**
	 * The subclasses shown keep their own context field, set to the same object in their
	 * constructors.
	 */
	Context context;

	public BaseListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 显示消息提示
	 */
	public void showToast(String msg, Activity activity) {
		// A null activity or an empty message shows nothing.
		if (activity == null || StringUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(activity.getApplicationContext(), msg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Throws ClassCastException if the context is not an Activity.
	 */
	protected void loadImage(Context context, String imageUrl, ImageView imageView) {
		GlideUtils.loadImage((Activity) context, imageUrl, imageView);
	}

	protected void loadImage(String imageUrl, ImageView imageView) {
		loadImage(context, imageUrl, imageView);
	}

	protected void loadAvatar(String imageUrl, ImageView imageView) {
		displayUserImageView(context, imageUrl, imageView);
	}

	/**
	 * Reads the "user_info" preferences again on each call and returns a new entity. The later
	 * reads of the same keys with "" defaults replace the earlier null-default values, so each
	 * missing string key comes back as "", is_bind as false, and the three payment flags as "0".
	 */
	protected UserEntity getLocalUser() {
		SharedPreferences spf = context.getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
		UserEntity entity = new UserEntity();
		entity.setUserId(spf.getString("user_id", null));
		entity.setUserName(spf.getString("user_name",
				null));
		entity.setUserStatus(spf.getString("user_status",
				null));
		entity.setWaterMeterNum(spf.getString(
                "water_meter_num", null));
		entity.setElectricMeterNum(spf.getString(
                "electric_meter_num", null));
		entity.setGasMeterNum(spf.getString("gas_meter_num",
				null));
		entity.setBuildingName(spf.getString(
                "building_name", null));
		entity.setUnitName(spf.getString("unit_name", null));
		entity.setRoomName(spf.getString("room_name", null));
		entity.setOwnerTel(spf.getString("owner_tel", null));
		entity.setOwnerName(spf.getString("owner_name",
                null));
		entity.setUserPhoto(spf.getString("user_photo",
                null));
		entity.setRealname(spf.getString("real_name", null));

		entity.setUserId(spf.getString("user_id", ""));
		entity.setUserName(spf.getString("user_name", ""));
		entity.setUserStatus(spf.getString("user_status",
                ""));
		entity.setWaterMeterNum(spf.getString(
                "water_meter_num", ""));
		entity.setElectricMeterNum(spf.getString(
                "electric_meter_num", ""));
		entity.setGasMeterNum(spf.getString("gas_meter_num",
                ""));
		entity.setBuildingName(spf.getString(
                "building_name", ""));
		entity.setUnitName(spf.getString("unit_name", ""));
		entity.setRoomName(spf.getString("room_name", ""));
		entity.setOwnerTel(spf.getString("owner_tel", ""));
		entity.setOwnerName(spf.getString("owner_name",
                ""));
		entity.setUserPhoto(spf.getString("user_photo", ""));
		entity.setRealname(spf.getString("real_name", ""));
		entity.setVillageId(spf.getString("village_id", ""));
		entity.setVillageName(spf.getString("village_name",
                ""));
		entity.setBuildingId(spf.getString("building_id",
                ""));
		entity.setSex(spf.getString("user_sex", ""));
		entity.setUnitId(spf.getString("unit_id", ""));
		entity.setRoomId(spf.getString("room_id", ""));
		entity.setUserTel(spf.getString("user_tel", ""));
		entity.setBillsStartTiem(spf.getString(
                "bills_start_time", ""));
		entity.setBillsEndTime(spf.getString(
                "utility_bills_end_time", ""));
		entity.setPropertyTel(spf.getString("property_tel",
                ""));
		entity.setComplainTel(spf.getString("complain_tel",
                ""));
		entity.setSecurityStaffTel(spf.getString(
                "security_staff_tel", ""));
		entity.setRepairTel(spf.getString("repair_tel", ""));
		entity.setUserRelation(spf.getString("user_relation",
                ""));
		entity.setIsBind(spf.getBoolean("is_bind", false));
		entity.setRelateInfoId(spf.getString(
                "relate_info_id", ""));
		entity.setRelateLinkNum(spf.getString(
                "relate_link_num", ""));
		entity.setToken(spf.getString("token", ""));
		entity.setCityId(spf.getString("city_id", ""));
		entity.setLoginSig(spf
				.getString("login_sig", ""));

		entity.setAlipay(spf.getString("alipay", "0"));
		entity.setWeixin(spf.getString("weixin", "0"));
		entity.setCcb(spf.getString("ccb", "0"));

		return entity;
	}

    /**
     * Reads the "version_info" preferences; a missing key gives "" for either version.
     */
    public VersionEntity getVersion() {
        SharedPreferences sp = context.getSharedPreferences(
                "version_info", Context.MODE_PRIVATE);
        VersionEntity versionEntity = new VersionEntity();
        versionEntity.setLocalVersion("" + sp.getString("localVersion", ""));
        versionEntity.setVersion_code("" + sp.getString("serverVersion", ""));
        return versionEntity;
    }

	/**
	 * 设置数据源
	 *
	 * @param items
	 */
	public void setList(List<T> items) {
		// Stores the caller's list, not a copy, so later changes to that list show only after
		// notifyDataSetChanged, and clear() empties the caller's list too.
		this.items = items;
		this.notifyDataSetChanged();
	}

	/** Rows are the items, with the position as id; adapters that differ override these. */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The name of a numeric status code, or "" for a code outside the names. */
	static String label(String[] names, String code) {
		try {
			return names[Integer.parseInt(code)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * clear
	 */
	public void clear() {
		// Does nothing before setList; otherwise it empties the list in place and redraws the
		// rows.
		if (items != null) {
			items.clear();
			this.notifyDataSetChanged();
		}
	}


	/**
	 *
	 * 加载用户头像
	 */
	@SuppressLint("NewApi")
	public void displayUserImageView(Context context, String urlString,
			ImageView imageView) {
		// Throws ClassCastException if the context is not an Activity.
		GlideUtils.loadUserPhoto((Activity) context,urlString,imageView);
	}
}
