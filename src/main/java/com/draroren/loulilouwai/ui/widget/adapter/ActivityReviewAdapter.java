/*
 * Renders review rows: each row shows an overall mean score as five stars plus a text label, the
 * reviewer's avatar, name, time and text, that review's own star rating, and a grid of its
 * pictures. Every value is read from items at the row's position, so setList must have been called
 * before rows are drawn. A title block appears only in the first row. Tapping any picture opens
 * ImageViewPagerActivity with all of that review's pictures, wrapped in an ImageEntity.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.ActivityReviewEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
import com.draroren.loulilouwai.ui.widget.GridForScroll;

import java.util.List;

public class ActivityReviewAdapter extends BaseListAdapter<ActivityReviewEntity> {
	/**
	 * The base class keeps the same context. This copy is used for inflation, image loading and
	 * starting the viewer; loadImage casts it to Activity, so it must be one.
	 */
	Context context;

	public ActivityReviewAdapter(Context context) {
		super(context);
		this.context=context;
	}

	/**
	 * Same rule as the base class: with no list yet there are zero rows, so the adapter can be
	 * attached before setList.
	 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds the row for this position. The same view may come back later for another position, so
	 * every field is set on each call.
	 */
	public View getView(final int position, View convertView,
						ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_review_list_item_layout, null);
			// The tag is set only when the view is inflated, so it keeps that first position after
			// the view is reused for other rows.
			convertView.setTag(position);
		}
		// 评分
		LinearLayout titleLayout = (LinearLayout) convertView
				.findViewById(R.id.activity_review_list_item_layout_title);
		TextView one = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_one);
		TextView two = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_two);
		TextView three = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_three);
		TextView four = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_four);
		TextView five = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_five);
		TextView xp = (TextView) convertView
				.findViewById(R.id.activity_review_list_layout_xing_score);

		ImageView userview = (ImageView) convertView
				.findViewById(R.id.activity_review_list_item_layout_user_icon);
		TextView nameview = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_user_name);
		TextView timeview = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_time);
		TextView contentview = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_content);

		TextView starone = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_xing_one);
		TextView startwo = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_xing_two);
		TextView starthree = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_xing_three);
		TextView starfour = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_xing_four);
		TextView starfive = (TextView) convertView
				.findViewById(R.id.activity_review_list_item_layout_xing_five);

		// The picture grid gets a fresh adapter and click listener on each bind.
		GridForScroll gallery= (GridForScroll) convertView.findViewById(R.id.activity_review_list_item_layout_grid);

		// The total score, a mean such as "4.5", is rounded to whole stars. Each case sets all five
		// stars so a recycled row shows nothing left over: score 3 gives stars one to three red and
		// four and five gray. Values outside 1 to 5 match no case and leave the stars as they were.
		switch ((int) Math.round(Double.valueOf(items.get(position).getTotalScore()))) {
			case 1:
				one.setBackgroundResource(R.drawable.xing_red);
				two.setBackgroundResource(R.drawable.xing_gray);
				three.setBackgroundResource(R.drawable.xing_gray);
				four.setBackgroundResource(R.drawable.xing_gray);
				five.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 2:
				one.setBackgroundResource(R.drawable.xing_red);
				two.setBackgroundResource(R.drawable.xing_red);
				three.setBackgroundResource(R.drawable.xing_gray);
				four.setBackgroundResource(R.drawable.xing_gray);
				five.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 3:
				one.setBackgroundResource(R.drawable.xing_red);
				two.setBackgroundResource(R.drawable.xing_red);
				three.setBackgroundResource(R.drawable.xing_red);
				four.setBackgroundResource(R.drawable.xing_gray);
				five.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 4:
				one.setBackgroundResource(R.drawable.xing_red);
				two.setBackgroundResource(R.drawable.xing_red);
				three.setBackgroundResource(R.drawable.xing_red);
				four.setBackgroundResource(R.drawable.xing_red);
				five.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 5:
				one.setBackgroundResource(R.drawable.xing_red);
				two.setBackgroundResource(R.drawable.xing_red);
				three.setBackgroundResource(R.drawable.xing_red);
				four.setBackgroundResource(R.drawable.xing_red);
				five.setBackgroundResource(R.drawable.xing_red);
				break;
		}

		// The label shows the score string unrounded with "分" appended, so "4.5" shows as "4.5分"
		// even though the stars round it to 5.
		xp.setText(items.get(position).getTotalScore() + "分");

		// The title header appears only at position 0, whichever position the row view was first
		// inflated for.
		if (position == 0) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}

		loadImage(context, items.get(position).getAvatar(), userview);
		nameview.setText(items.get(position).getUserRealName());
		timeview.setText(items.get(position).getCreateTime());
		contentview.setText(items.get(position).getContent());

		// A new ImageGridAdapter is made for each bind, so a reused grid never shows the previous
		// review's pictures; setList after setAdapter triggers notifyDataSetChanged on it.
		ImageGridAdapter adapter = new ImageGridAdapter(context);
		gallery.setAdapter(adapter);
		adapter.setList(items.get(position).getPic());
		// The review's own score must be a whole-number string: "4" lights four stars, but "4.5"
		// or a null throws NumberFormatException. Values outside 1 to 5 leave these stars as the
		// reused view had them.
		switch (Integer.valueOf(items.get(position).getScore())) {
			case 1:
				starone.setBackgroundResource(R.drawable.xing_red);
				startwo.setBackgroundResource(R.drawable.xing_gray);
				starthree.setBackgroundResource(R.drawable.xing_gray);
				starfour.setBackgroundResource(R.drawable.xing_gray);
				starfive.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 2:
				starone.setBackgroundResource(R.drawable.xing_red);
				startwo.setBackgroundResource(R.drawable.xing_red);
				starthree.setBackgroundResource(R.drawable.xing_gray);
				starfour.setBackgroundResource(R.drawable.xing_gray);
				starfive.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 3:
				starone.setBackgroundResource(R.drawable.xing_red);
				startwo.setBackgroundResource(R.drawable.xing_red);
				starthree.setBackgroundResource(R.drawable.xing_red);
				starfour.setBackgroundResource(R.drawable.xing_gray);
				starfive.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 4:
				starone.setBackgroundResource(R.drawable.xing_red);
				startwo.setBackgroundResource(R.drawable.xing_red);
				starthree.setBackgroundResource(R.drawable.xing_red);
				starfour.setBackgroundResource(R.drawable.xing_red);
				starfive.setBackgroundResource(R.drawable.xing_gray);
				break;
			case 5:
				starone.setBackgroundResource(R.drawable.xing_red);
				startwo.setBackgroundResource(R.drawable.xing_red);
				starthree.setBackgroundResource(R.drawable.xing_red);
				starfour.setBackgroundResource(R.drawable.xing_red);
				starfive.setBackgroundResource(R.drawable.xing_red);
				break;
		}
		// Captured as final so the listener opens this row's pictures; the listener is replaced on
		// every bind, so a reused grid never keeps an older row's list.
		final List pictures=items.get(position).getPic();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int index, long id) {
				// A review with no pictures, null or empty, ignores taps.
				if(pictures==null||pictures.size()<=0){
					return;
				}
				// The whole list is sent whichever picture was tapped; the tapped index is not
				// passed on.
				Intent intent = new Intent(context,
						ImageViewPagerActivity.class);
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setImageList(pictures);
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", imageEntity);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
