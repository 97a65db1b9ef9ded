/*
 * Binds HotPostEntity items to rows of a group home list and wires each row's taps to other
 * screens and actions. getView picks one of two row layouts from the post type, fills a RowHolder
 * and stores it as the row's tag. A like tap goes through like(), whose SupportRequest calls the
 * registered GroupHomeRefreshListener with the row position once a reply parses. The caller can
 * then repaint a visible row in place with updateSingleRow or updateSingleRowPl, which read that
 * tag. The comment flow shares the row position through the "pl_position" key in the "user_info"
 * preferences: a comment tap writes it and updateSingleRowPl sets it back to -1.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.core.entity.ImageEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.ImageViewPagerActivity;
import com.draroren.loulilouwai.ui.view.LQUserInfoActivity;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.PublishPostCommentActivity;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses items, context, getLocalUser, displayUserImageView and showToast, which are not declared
 * here and so come from BaseListAdapter.
 */
public class GroupHomePostAdapter extends BaseListAdapter<HotPostEntity> {

    /**
     * Holds the views found in one row so that later updates can reach them without searching the
     * layout again. On plain rows the forward-only fields (forwardLayout, forwardContent,
     * deleteLayout) are never assigned and stay null.
     */
    private static class RowHolder {

        private CircelImageView avatar;
        private TextView userName;
        private TextView villageName;
        private TextView createTime;
        private TextView content;

        private LinearLayout imageLayout;
        private GridForScroll imageGrid;

        public TextView addressText;
        public LinearLayout addressLayout;
        private TextView groupName;

        private LinearLayout likeLayout;
        private TextView likeIcon;
        private TextView likeCount;

        public LinearLayout commentLayout;
        private TextView commentCount;

        private LinearLayout forwardLayout;
        private TextView forwardContent;

        public LinearLayout deleteLayout;
    }

    public GroupHomePostAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when there is no list; an index past the end still throws from List.get.
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids follow slots in the list rather than particular
        // posts.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // entity stays null only when the list is empty, and then getCount is zero.
        HotPostEntity entity = null;
        if (items != null && items.size() > 0) {
            entity = items.get(position);
        }
        // Only the type "repost" gets the forward layout with the quoted original. Any other type,
        // including null, takes the plain branch, because equals is called on the literal.
        if("repost".equals(entity.getType())){
            // A new row is inflated and a new holder filled on every call; the view passed in is
            // replaced.
            view = LayoutInflater.from(context).inflate(R.layout.group_home_list_item_forward_layout, null);
            final RowHolder holder = new RowHolder();

        /* 头像 */
            holder.avatar = (CircelImageView) view.findViewById(R.id.group_home_list_item_forward_layout_user_img);

        /* 用户名 */
            holder.userName = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_user_name);

        /* 楼盘 */
            holder.villageName = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_village_name);

        /* 发布时间 */
            holder.createTime = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_create_time);

        /* 发表内容 */
            holder.content = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_content);
        /*删除样式*/
            holder.deleteLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_yt_delete_layout);
         /* 转发内容 */
            holder.forwardLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_zf);
            holder.forwardContent = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_forward_content);

        /* 图片 */
            holder.imageLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_grid_layout);
            holder.imageGrid = (GridForScroll) view.findViewById(R.id.group_home_list_item_forward_layout_grid);

        /* 地址 */
            holder.addressText = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_address);
            holder.addressLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_address_layout);

        /* 来自 */
            holder.groupName = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_group_name);

        /*  赞*/
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_zan_layout);
            holder.likeIcon = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_zan_icon);
            holder.likeCount = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_zan);

        /* 评论 */
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_forward_layout_pl_layout);
            holder.commentCount = (TextView) view.findViewById(R.id.group_home_list_item_forward_layout_pl);

            // The holder is stored as the tag because updateSingleRow and updateSingleRowPl cast
            // getTag() back to RowHolder.
            view.setTag(holder);

        /* 头像 */
            displayUserImageView(context, entity.getUser().getUserPhoto(), holder.avatar);


        /* 用户名 */
            holder.userName.setText(entity.getUser().getUserName());

        /* 楼盘 */
            holder.villageName.setText(entity.getUser().getVillageName());

        /* 发布时间 */
            holder.createTime.setText(entity.getCreateTime());

        /* 发表内容 */
            holder.content.setText(LouCiecleUtils.getWeiBoContent(context, entity.getContent(), holder.content));
            // The quoted text is "@" + nickname + a space + the original content. For nickname
            // "nick" and content "text" this gives "@nick text", which getWeiBoContent then
            // formats for this TextView.
            holder.forwardContent.setText(LouCiecleUtils.getWeiBoContent(context,"@"+entity.getRepostNickname()+" "+  entity.getRepostContent(), holder.forwardContent));

        /* 图片 */
            ImageGridAdapter adapter = new ImageGridAdapter(context);
            holder.imageGrid.setAdapter(adapter);
            adapter.setList(entity.getImage());
        /*删除样式*/
            if("1".equals(entity.getIsDelete())){
                holder.deleteLayout.setVisibility(view.VISIBLE);
                holder.forwardLayout.setVisibility(view.GONE);
            }else{
                holder.deleteLayout.setVisibility(view.GONE);
                holder.forwardLayout.setVisibility(view.VISIBLE);
            }
            // The image block is hidden when the image list is null or empty, so no empty grid
            // takes up space.
            if (entity.getImage()!= null && entity.getImage().size() > 0) {
                holder.imageLayout.setVisibility(view.VISIBLE);
            } else {
                holder.imageLayout.setVisibility(view.GONE);
            }

            // A final copy so that the listeners below keep the post this row was bound to.
            final HotPostEntity hotPost = entity;
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast needs the adapter to be built with an Activity context; any other
                    // Context throws ClassCastException here.
                    Intent intent = new Intent(((Activity)context), LQUserInfoActivity.class);
                    intent.putExtra("nickname",hotPost.getUser().getUserName());
                    context.startActivity(intent);
                }
            });



        /* 转发 楼主微博*/
            holder.forwardLayout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HotPostDetailActivity.class);
                    // Opens the quoted source post by getSourceId. The item is looked up in items
                    // when the tap happens, using the captured position.
                    intent.putExtra("weibo_id",items.get(position).getSourceId());
                    context.startActivity(intent);
                }
            });

            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Opens the viewer only when full-size images exist. The clicked grid item's
                    // id is passed as a decimal string, so id 2 becomes "2".
                    if (hotPost.getBigImage() != null && hotPost.getBigImage().size() > 0) {
                        Intent intent = new Intent(context, ImageViewPagerActivity.class);

                        ImageEntity entity = new ImageEntity();
                        // The full-size list is wrapped in an ImageEntity so that it can go into
                        // the Bundle as a Serializable under "entity".
                        entity.setImageList(hotPost.getBigImage());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", entity);

                        intent.putExtras(bundle);
                        intent.putExtra("id",""+(int) l);
                        context.startActivity(intent);
                    }
                }
            });

            // The address row is shown only when the address object exists and its text is not
            // empty; otherwise the whole address layout is hidden.
            if (entity.getAddress() != null && !StringUtils.isEmpty(entity.getAddress().getAddress())
                    && !"".equals(entity.getAddress().getAddress())
                    ) {
                holder.addressLayout.setVisibility(view.VISIBLE);
                holder.addressText.setText(entity.getAddress().getAddress());
            } else {
                holder.addressLayout.setVisibility(view.GONE);
            }

        /* 圈子名 */
            holder.groupName.setText(entity.getFrom().getTitle());

        /*赞*/
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no local user id the tap opens the login screen instead of sending a
                    // like.
                    if(StringUtils.isEmpty(getLocalUser().getUserId())){
                        Intent intent = new Intent(((Activity)context), LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        // Sends the post id, the row position and the author uid. The position is
                        // carried through the request so that the listener can tell the caller
                        // which row to refresh.
                        like(hotPost.getId(), position,hotPost.getUid());
                    }
                }
            });
            // A value of "1" means the current user has already liked the post, which selects the
            // filled icon; any other value, null included, shows the empty one.
            if("1".equals(entity.getSupportSupported())){
                holder.likeIcon.setBackgroundResource(R.drawable.is_zan);
            }else{
                holder.likeIcon.setBackgroundResource(R.drawable.zan);
            }
        /* 评论 */
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringUtils.isEmpty(getLocalUser().getUserId())){
                        Intent intent = new Intent(((Activity)context), LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        // Saves the row position before the comment screen opens, so that the row
                        // can be found again after the comment is posted. updateSingleRowPl later
                        // sets it back to -1.
                        SharedPreferences sp = ((Activity)context).getSharedPreferences("user_info", ((Activity) context).MODE_PRIVATE);
                        sp.edit().putInt("pl_position", position).commit();

                        Intent intent = new Intent(context, PublishPostCommentActivity.class);
                        intent.putExtra("weibo_id",hotPost.getId());
                        context.startActivity(intent);
                    }

                }
            });
            // The counts come as strings and are set as text directly.
            holder.likeCount.setText(entity.getSupportCount());
            holder.commentCount.setText(entity.getCommentCount());
            // A tap anywhere else on the row opens this post's own detail page by getId, unlike
            // the forward block, which opens the source post.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HotPostDetailActivity.class);
                    intent.putExtra("weibo_id",items.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }else{
            // Plain posts use the same binding as reposts, without the quoted content and delete
            // notice.
            view = LayoutInflater.from(context).inflate(R.layout.group_home_list_item_layout, null);
            final RowHolder holder = new RowHolder();

        /* 头像 */
            holder.avatar = (CircelImageView) view.findViewById(R.id.group_home_list_item_layout_user_img);

        /* 用户名 */
            holder.userName = (TextView) view.findViewById(R.id.group_home_list_item_layout_user_name);

        /* 楼盘 */
            holder.villageName = (TextView) view.findViewById(R.id.group_home_list_item_layout_village_name);

        /* 发布时间 */
            holder.createTime = (TextView) view.findViewById(R.id.group_home_list_item_layout_create_time);

        /* 发表内容 */
            holder.content = (TextView) view.findViewById(R.id.group_home_list_item_layout_content);

        /* 图片 */
            holder.imageLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_layout_grid_layout);
            // The grid and its wrapping layout are kept separately: the wrapper is hidden when
            // there are no images, and the grid gets the adapter and click handling.
            holder.imageGrid = (GridForScroll) view.findViewById(R.id.group_home_list_item_layout_grid);

        /* 地址 */
            holder.addressText = (TextView) view.findViewById(R.id.group_home_list_item_layout_address);
            holder.addressLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_layout_address_layout);

        /* 来自 */
            holder.groupName = (TextView) view.findViewById(R.id.group_home_list_item_layout_group_name);

        /*  赞*/
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_layout_zan_layout);
            holder.likeIcon = (TextView) view.findViewById(R.id.group_home_list_item_layout_zan_icon);
            holder.likeCount = (TextView) view.findViewById(R.id.group_home_list_item_layout_zan);

        /* 评论 */
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.group_home_list_item_layout_pl_layout);
            holder.commentCount = (TextView) view.findViewById(R.id.group_home_list_item_layout_pl);

            view.setTag(holder);

        /* 头像 */
            displayUserImageView(context, entity.getUser().getUserPhoto(), holder.avatar);


        /* 用户名 */
            holder.userName.setText(entity.getUser().getUserName());

        /* 楼盘 */
            holder.villageName.setText(entity.getUser().getVillageName());

        /* 发布时间 */
            holder.createTime.setText(entity.getCreateTime());

        /* 发表内容 */
            holder.content.setText(LouCiecleUtils.getWeiBoContent(context, entity.getContent(), holder.content));

        /* 图片 */
            ImageGridAdapter adapter = new ImageGridAdapter(context);
            // Same order as the repost branch: attach the adapter, then fill it.
            holder.imageGrid.setAdapter(adapter);
            adapter.setList(entity.getImage());

            if (entity.getImage()!= null && entity.getImage().size() > 0) {
                holder.imageLayout.setVisibility(view.VISIBLE);
            } else {
                holder.imageLayout.setVisibility(view.GONE);
            }

            // Captured for the avatar, image, like and comment listeners of this row.
            final HotPostEntity hotPost = entity;
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(((Activity)context), LQUserInfoActivity.class);
                    intent.putExtra("nickname",hotPost.getUser().getUserName());
                    context.startActivity(intent);
                }
            });



            // Same image viewer launch as in the repost branch, with the clicked item's id as the
            // starting "id" extra.
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (hotPost.getBigImage() != null && hotPost.getBigImage().size() > 0) {
                        Intent intent = new Intent(context, ImageViewPagerActivity.class);

                        ImageEntity entity = new ImageEntity();
                        entity.setImageList(hotPost.getBigImage());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("entity", entity);

                        intent.putExtras(bundle);
                        intent.putExtra("id",""+(int) l);
                        context.startActivity(intent);
                    }
                }
            });

            // Same rule as the repost branch: the address shows only when present and not empty.
            if (entity.getAddress() != null && !StringUtils.isEmpty(entity.getAddress().getAddress())
                    && !"".equals(entity.getAddress().getAddress())
                    ) {
                holder.addressLayout.setVisibility(view.VISIBLE);
                holder.addressText.setText(entity.getAddress().getAddress());
            } else {
                holder.addressLayout.setVisibility(view.GONE);
            }

        /* 圈子名 */
            holder.groupName.setText(entity.getFrom().getTitle());

        /* 喜欢 */
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A like again needs a logged-in user; otherwise the login screen opens.
                    if(StringUtils.isEmpty(getLocalUser().getUserId())){
                        Intent intent = new Intent(((Activity)context), LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        like(hotPost.getId(), position,hotPost.getUid());
                    }
                }
            });
            if("1".equals(entity.getSupportSupported())){
                holder.likeIcon.setBackgroundResource(R.drawable.is_zan);
            }else{
                holder.likeIcon.setBackgroundResource(R.drawable.zan);
            }
        /* 评论 */
            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringUtils.isEmpty(getLocalUser().getUserId())){
                        Intent intent = new Intent(((Activity)context), LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        // Stores the position under the same "pl_position" key the repost branch
                        // uses, so both kinds of rows share one comment flow.
                        SharedPreferences sp = ((Activity)context).getSharedPreferences("user_info", ((Activity) context).MODE_PRIVATE);
                        sp.edit().putInt("pl_position", position).commit();

                        Intent intent = new Intent(context, PublishPostCommentActivity.class);
                        intent.putExtra("weibo_id",hotPost.getId());
                        context.startActivity(intent);
                    }

                }
            });
            holder.likeCount.setText(entity.getSupportCount());
            holder.commentCount.setText(entity.getCommentCount());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HotPostDetailActivity.class);
                    // The post is looked up in items when the tap happens, using the captured
                    // position.
                    intent.putExtra("weibo_id",items.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }


        // Every path returns a new row with its holder in the tag.
        return view;
    }

    /**
     * 更新单个ListView元素
     */
    public void updateSingleRow(XListView listView, int position,String supportSupported,
                                String supportCount) {

        // Only rows on screen have child views, so updates outside this range are skipped; those
        // rows are rebuilt from items by getView when they scroll back.
        int visiblePosition = listView.getFirstVisiblePosition();
        int visibleLastPosition = listView.getLastVisiblePosition();

        if (position >= visiblePosition && position <= visibleLastPosition) {
            // Child views are indexed from the first visible row. With first visible 5 and
            // position 7, getChildAt(2) is used.
            RowHolder holder = (RowHolder) listView.getChildAt(position - visiblePosition).getTag();
            // Both branches set the same count and differ only in the icon: filled for "1", empty
            // otherwise.
            if("1".equals(supportSupported)){
                holder.likeIcon.setBackgroundResource(R.drawable.is_zan);
                holder.likeCount.setText(supportCount);
            }else{
                holder.likeIcon.setBackgroundResource(R.drawable.zan);
                holder.likeCount.setText(supportCount);
            }
        }
    }

    /**
     * 更新单个ListView元素
     */
    public void updateSingleRowPl(XListView listView, int position,
                                String supportCount) {

        int visiblePosition = listView.getFirstVisiblePosition();
        int visibleLastPosition = listView.getLastVisiblePosition();

        // The same visibility check as updateSingleRow; an off-screen row only gets its new count
        // from items when it is bound again.
        if (position >= visiblePosition && position <= visibleLastPosition) {
            RowHolder holder = (RowHolder) listView.getChildAt(position - visiblePosition).getTag();
            holder.commentCount.setText(supportCount);
        }

        // Resets "pl_position" to -1 even when the row is not visible, so the saved position is
        // used only once.
        SharedPreferences sp = ((Activity)context).getSharedPreferences("user_info", ((Activity) context).MODE_PRIVATE);
        sp.edit().putInt("pl_position", -1).commit();
    }

    /**
     * row is the post id, uid is the post author and user_uid is the local user; the table value
     * "weibo" selects what is being liked.
     */
    public void like(String row, int position,String uid) {
        Map<String,String> map = new HashMap<String, String>();
        map.put("user_uid",getLocalUser().getUserId());
        map.put("appname","Jmobile");
        map.put("table","weibo");
        map.put("uid",uid);
        map.put("row",row);

        // The request shows the loading string, can be cancelled and passes false for allChannel.
        SupportRequest supportRequest = new SupportRequest((Activity) context, context.getResources().getString(R.string.please_wait_a_latter), true, false);
        // The position is set on the request before it is sent, so that onSuccess can report it.
        supportRequest.position = position;
        supportRequest.getJsonObjectRequestLQPost("https://service.example/sns/index.php/Jmobile/Index/doSupport", map);
    }
    /**
     * Sends the like and reduces the reply to its "info" string, which decides whether the
     * listener is called.
     */
    private class SupportRequest extends ApiRequest<String> {

        /**
         * The list row the like came from; it is set by like() and read in onSuccess.
         */
        int position;

        /**
         * @param activity the context of the activity which use the request
         * @param loadingMessage the loading string in the progress
         * @param cancelable if the request can be cancelable
         */
        public SupportRequest(Activity activity, String loadingMessage, boolean cancelable, boolean allChannel) {
            super(activity, loadingMessage, cancelable, allChannel);
        }

        /**
         * Reads "info" from the reply. If the key is missing or not readable, it records lastError
         * and returns null, and onSuccess then skips the refresh.
         */
        @Override
        public String parJson(JSONObject jsonObject) {
            String info = null;
            try {
                info = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        @Override
        public void onSuccess(String info) {
            // The listener is called only for a parsed, non-null info; setGroupHomeRefreshListener
            // must have been called before this point, or the call throws.
            if (lastError == null && info != null) {
                refreshListener.refresh(position);
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // The failure is shown as a toast with the VolleyError message on the request's
            // activity.
            GroupHomePostAdapter.this.showToast(error.getMessage(), activity);
        }
    }
    /**
     * Set by the caller and read only in SupportRequest.onSuccess.
     */
    private GroupHomeRefreshListener refreshListener;
    public void setGroupHomeRefreshListener(GroupHomeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Tells the caller which row position had a like accepted, so that it can update the data and
     * the visible row.
     */
    public interface GroupHomeRefreshListener {
        public void refresh(int position);
    }
}
