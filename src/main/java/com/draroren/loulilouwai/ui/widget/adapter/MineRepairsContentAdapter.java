/*
 * Shows the user's repair requests, each row with an image, repair type, state, description and
 * time. The numeric state code from MineRepairsContentEntity is mapped to one of four status
 * texts.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MineRepairsContentEntity;

/**
 * 我要报修 item 显示内容
 */
public class MineRepairsContentAdapter extends BaseListAdapter<MineRepairsContentEntity> {
    private Context context;
    /**
     * Kept as adapter fields rather than locals, so they refer to the row bound last; each getView
     * reassigns all five before use.
     */
    private ImageView imageView;
    private TextView nameView, stateView, contentView, timeView;

    public MineRepairsContentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled view is offered; the view lookups below run on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mine_repairs_content_item, null);
        }
        imageView = (ImageView) convertView.findViewById(R.id.mine_repairs_content_iv);
        nameView = (TextView) convertView.findViewById(R.id.mine_repairs_content_tv_name);
        stateView = (TextView) convertView.findViewById(R.id.mine_repairs_content_tv_state);
        contentView = (TextView) convertView.findViewById(R.id.mine_repairs_content_tv_content);
        timeView = (TextView) convertView.findViewById(R.id.mine_repairs_content_tv_time);

        MineRepairsContentEntity repairsContentEntity = items.get(position);
        loadImage(context, repairsContentEntity.getRepairsImageURL(), imageView);
        nameView.setText(repairsContentEntity.getRepairTypeName());
        String repairsState = repairsContentEntity.getRepairsState();
        // 状态：1为未派单,2为已派单,3为已完成,4为已评论
        if ("1".equals(repairsState)) {
            stateView.setText("未派单");
        } else if ("2".equals(repairsState)) {
            stateView.setText("已派单");
        } else if ("3".equals(repairsState)) {
            stateView.setText("已完成");
        } else if ("4".equals(repairsState)) {
            stateView.setText("已评论");
        }
        contentView.setText(repairsContentEntity.getRepairsContent());
        timeView.setText(repairsContentEntity.getRepairsTime());
        return convertView;
    }

}
