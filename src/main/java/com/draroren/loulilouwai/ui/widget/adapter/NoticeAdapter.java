/*
 * List adapter for notice rows. Each LQNoticeEntity item fills a row inflated from
 * lq_notice_list_item_layout, showing its publisher, publish time and content. A row passed back
 * for reuse is kept, but its three TextViews are looked up again and a new holder is set as its
 * tag on every getView call.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.LQNoticeEntity;

public class NoticeAdapter extends BaseListAdapter {

    private Context context;

    public NoticeAdapter(Context context) {
        super(context);
        this.context = context;
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item must be an LQNoticeEntity, or this cast throws.
        LQNoticeEntity lqNoticeEntity = (LQNoticeEntity) items.get(position);

        NoticeViewHolder noticeViewHolder;
        View view = convertView;

        if (view == null) {
            // With a null parent the root's layout_ attributes from the XML are not applied, so
            // the list gives the row default layout parameters.
            view = LayoutInflater.from(context).inflate(R.layout.lq_notice_list_item_layout, null);
        }
        noticeViewHolder = new NoticeViewHolder();

        noticeViewHolder.nameView = (TextView) view
                .findViewById(R.id.lq_notice_list_item_layout_name);
        noticeViewHolder.timeView = (TextView) view
                .findViewById(R.id.lq_notice_list_item_layout_create_time);
        noticeViewHolder.titleView = (TextView) view
                .findViewById(R.id.lq_notice_list_item_layout_title);
        view.setTag(noticeViewHolder);

        // The name view shows the publisher, the time view shows the publish time, and the title
        // view shows the content.
        noticeViewHolder.nameView.setText(lqNoticeEntity.getPublisher());
        noticeViewHolder.timeView.setText(lqNoticeEntity.getPublishTime());
        noticeViewHolder.titleView.setText(lqNoticeEntity.getContent());

        return view;
    }

    /**
     * Holds one row's three TextViews; an instance is stored as the row view's tag.
     */
    private static class NoticeViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView titleView;
    }
}
