/*
 * Binds ad entries, each row showing an image and a title. A tap opens WebViewActivity with the
 * ad's title, summary, share link and a detail address built from the ad id and the logged-in
 * user's id.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;
import com.draroren.loulilouwai.utils.StringUtils;
import com.draroren.loulilouwai.utils.ViewHolder;

/**
 * 自定义Adapter 实现BaseAdapter
 */
public class AdViewFlowAdapter extends BaseListAdapter<ViewFlowEntity> {
	private Context context;

	public AdViewFlowAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * There is no null check here, so setList must be called before the adapter is attached, or
	 * this throws NullPointerException.
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the ViewFlowEntity.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewFlowEntity entity = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_item, null);
		}
		TextView content = ViewHolder.get(convertView, R.id.ad_content);
		ImageView img = ViewHolder.get(convertView, R.id.ad_img);
		if (items != null && items.size() > 0) {
			loadImage(context, entity.getImgUrl(), img);
			content.setText(entity.getTitle() + "");
		}
		// The listener is replaced on every bind, and the captured entity makes a tap open the ad
		// now shown in this view.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "资讯");
				intent.putExtra("flag", "share");
				intent.putExtra("name", entity.getTitle());
				// When StringUtils.isEmpty holds for the summary, an empty string is sent in its
				// place.
				intent.putExtra("summary", StringUtils.isEmpty(entity.getSummary()) ? "" : entity.getSummary());
				// The user id is read from shared preferences at tap time; if none is stored,
				// getLocalUser gives "" and the address carries an empty user id.
				intent.putExtra("url", "https://community.example/portal/index.php?s=/Jmobile/AdvDetail/detail/advert_id/" + entity.getId() + "/user_id/"+ getLocalUser().getUserId());
				intent.putExtra("web_share_url", entity.getShareUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
