/*
 * Binds comment entities to list rows, shows a per-comment action popup, and posts support and
 * delete requests to the server. getView attaches a listener to each part of a row; those
 * listeners call back into showCommentPopup, supportComment and deleteComment. The two request
 * tasks report success through CommentActionCallback, and updateZanState redraws one visible row
 * in place. setViews must be called before a popup is shown, and setCallback before any request
 * succeeds.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.core.network.BaseRequest;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.ui.widget.GridForScroll;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.utils.LouCiecleUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentAdapter extends BaseListAdapter {

    /**
     * Anchor for showAtLocation; it stays null until setViews is called.
     */
    private RelativeLayout parentLayout;
    /**
     * Package-private so that PopupHideListener can hide it when the popup closes.
     */
    TextView hintView;
    /**
     * Holds the popup from the latest showCommentPopup call; ReportDialogListener dismisses it
     * through this field.
     */
    PopupWindow popupWindow;
    /**
     * Both request tasks call this without a null check, so it must be set before a request
     * succeeds.
     */
    private CommentActionCallback callback;

    public PostCommentAdapter(Context context) {
        super(context);

    }

    public void setViews(RelativeLayout parentLayout, TextView hintView) {
        this.parentLayout = parentLayout;
        this.hintView = hintView;
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (PostPlEntity) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        final PostPlEntity it;
        if (items != null && items.size() > 0) {
            it = (PostPlEntity) items.get(position);
        } else {
            it = null;
        }
        // A recycled row view is reused; otherwise the layout is inflated with no parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.post_pl_list_item_layout, null);

        }
        // A new holder is built and attached on every bind, even for recycled views, so the tag
        // always matches the children that updateZanState later reads.
        CommentViewHolder holder = new CommentViewHolder();
        holder.userImage = (CircelImageView) convertView
                .findViewById(R.id.post_pl_list_item_layout_user_img);
        holder.userName = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_user_name);
        holder.createTime = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_create_time);
        holder.content = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_content);
        holder.gridLayout = (LinearLayout) convertView
                .findViewById(R.id.post_pl_list_item_layout_grid_layout);
        holder.gridView = (GridForScroll) convertView
                .findViewById(R.id.post_pl_list_item_layout_grid);
        holder.zanLayout = (LinearLayout) convertView
                .findViewById(R.id.post_pl_list_item_layout_zan_layout);
        holder.zanIcon = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_zan_icon);
        holder.zanCount = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_zan);
        holder.commentButton = (TextView) convertView
                .findViewById(R.id.post_pl_list_item_layout_comment);
        convertView.setTag(holder);
        // 数据初始化
        this.loadImage(it.getUser().getUserPhoto(), holder.userImage);
        holder.userName.setText(it.getUser().getNickname());
        holder.createTime.setText(it.getCreateTime());
        // A reply prefix is added only when the target user has a non-empty nickname: target "Li"
        // and body "hi" give "回复@Li :hi". The body text is taken from getUpdateTime.
        if (it.getToUser() != null
                && !StringUtils.isEmpty(it.getToUser().getNickname())) {
            holder.content.setText(LouCiecleUtils.highlightText(this.context,
                    "回复@" + it.getToUser().getNickname() + " :" + it.getUpdateTime(),
                    holder.content));
        } else {
            holder.content.setText(LouCiecleUtils.highlightText(this.context,
                    it.getUpdateTime(), holder.content));
        }

        // 设置帖子的图片显示
        ImageAdapter imageAdapter = new ImageAdapter(this.context);
        // A new ImageAdapter is created on each bind, so a recycled row never shows the previous
        // comment's images.
        holder.gridView.setAdapter(imageAdapter);
        imageAdapter.setList(it.getImageList());

        // 设置帖子的图片显示
        if (it.getImageList() != null && it.getImageList().size() > 0) {
            holder.gridLayout.setVisibility(View.VISIBLE);
        } else {
            // A null or empty image list hides the whole grid container.
            holder.gridLayout.setVisibility(View.GONE);
        }

        // All listeners are rebuilt on each bind and capture this row's entity and position, so a
        // recycled view acts on the comment it now shows.
        holder.userImage.setOnClickListener(new CommentUserClickListener(this, it));
        holder.gridView.setOnItemClickListener(new CommentImageClickListener(this, it));
        holder.zanLayout.setOnClickListener(new ZanClickListener(this, it, position));
        // "1" in getTopicName shows the liked icon, the same rule updateZanState applies to its
        // status; the like count is read from getLocation.
        if ("1".equals(it.getTopicName())) {
            holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
        } else {
            holder.zanIcon.setBackgroundResource(R.drawable.zan);
        }
        holder.zanCount.setText(it.getLocation());
        convertView.setOnClickListener(new CommentItemClickListener(this, it, position));
        holder.commentButton.setOnClickListener(new ReplyClickListener(this, it));
        return convertView;

    }

    /**
     * id is the comment id; imgId chooses the first button's label and action; postId and userName
     * go only to the reply button.
     */
    public void showCommentPopup(String id, String imgId, int position, String postId, String userName) {
        // 获取需要在其中显示的"layout.xml根"元素布局的实例。
        View root = ((Activity) this.context).getLayoutInflater().inflate(
                R.layout.hot_post_detail_pop_pl_layout, null);
        LinearLayout popupLayout = (LinearLayout) root
                .findViewById(R.id.hot_post_detail_pop_pl_layout_l);
        TextView popupDelete = (TextView) root
                .findViewById(R.id.hot_post_detail_pop_pl_layout_report);
        TextView popupReply = (TextView) root
                .findViewById(R.id.hot_post_detail_pop_pl_layout_reply);
        TextView popupCancel = (TextView) root
                .findViewById(R.id.hot_post_detail_pop_pl_layout_cancel);
        // Only "true" shows and performs delete; any other value, including null, shows and
        // performs report.
        if ("true".equals(imgId)) {
            popupDelete.setText("删除");

        } else {
            popupDelete.setText("举报评论");
        }
        // imgId becomes the listener's action and id becomes its comment id.
        popupDelete.setOnClickListener(new ReportDialogListener(this, imgId, id, position));
        popupReply.setOnClickListener(new CommentReplyClickListener(this, postId, id, userName));
        popupCancel.setOnClickListener(new DismissClickListener(this));
        popupLayout.setOnClickListener(new CancelClickListener(this));
        // The popup fills the screen and is focusable, so it takes touch and key input while it is
        // open.
        this.popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow.setOutsideTouchable(true);
        // On older platform versions a PopupWindow needs a background drawable before outside
        // touches or the back key will dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setAnimationStyle(R.style.AnimBottom);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // parentLayout comes from setViews and must be set before this call.
        this.popupWindow.showAtLocation(this.parentLayout, Gravity.BOTTOM, 0, 0);
        // The dismiss listener is attached after showing and runs on any later dismiss.
        this.popupWindow.setOnDismissListener(new PopupHideListener(this));
    }

    /**
     * Redraws the like icon and count of one row directly, without rebinding the list; rows that
     * are off screen are left alone.
     */
    public void updateZanState(XListView xListView, int position,
                               String status, String count) {

        // 然后获取当前有效显示的item
        int first = xListView.getFirstVisiblePosition();
        int end = xListView.getLastVisiblePosition();
        // 超出范围也不做刷新
        if (position < first || position > end) {
            return;
        }
        // The child index is the position relative to the first visible row: first 5, end 12,
        // position 8 gives child 3.
        View convertview = xListView.getChildAt(position - first);
        // The tag is the CommentViewHolder that getView attached.
        CommentViewHolder holder = (CommentViewHolder) convertview.getTag();
        // The count is shown in both branches; only the icon depends on status.
        if ("1".equals(status)) {
            holder.zanIcon.setBackgroundResource(R.drawable.is_zan);
            holder.zanCount.setText(count);
        } else {
            holder.zanIcon.setBackgroundResource(R.drawable.zan);
            holder.zanCount.setText(count);
        }
    }

    // 支持评论
    public void supportComment(String uid, int position, String row) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", this.getLocalUser().getUid());
        params.put("appname", "Jmobile");
        params.put("table", "weibo_comment");
        params.put("uid", row);
        params.put("row", uid);
        SupportCommentTask task = new SupportCommentTask((Activity) this.context,
                this.context.getResources().getString(R.string.please_wait_a_latter),
                true, false);
        // The row index rides on the task so a successful reply can report which row changed.
        task.position = position;
        task.postSigned("https://sns.example/sns/index.php?s=/Jmobile/Index/doSupport", params);

    }

    /**
     * Package-private; ConfirmOkListener calls it after the user confirms a delete.
     */
    void deleteComment(String row, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_uid", this.getLocalUser().getUid());
        params.put("comment_id", row);
        DeleteCommentTask task = new DeleteCommentTask((Activity) this.context,
                ((Activity) this.context).getResources().getString(R.string.please_wait_a_latter),
                true, true);
        task.position = position;
        task.postSigned("https://sns.example/sns/index.php?s=/Jmobile/index/do_del_comment", params);
    }

    // ************异步加载方法**********************//
    private class DeleteCommentTask extends BaseRequest {
        int position;

        public DeleteCommentTask(Activity activity, String pleaseWaitALatter, boolean isCache, boolean showDialog) {
            super(activity, pleaseWaitALatter, isCache, showDialog);
        }

        /**
         * The value returned here is the object that onSuccess receives.
         */
        @Override
        public Object parseResponse(JSONObject response) {
            return this.parseInfo(response);
        }

        @Override
        public void onSuccess(Object object) {
            this.handleDeleteResult((String) object);
        }

        /**
         * A response without an "info" key sets lastError and returns null, so handleDeleteResult
         * then does nothing.
         */
        public String parseInfo(JSONObject obj) {
            String info = null;
            try {
                info = obj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        public void handleDeleteResult(String info) {
            // Only the presence of info is checked, not its contents, so any string counts as
            // success.
            if (this.lastError == null && info != null) {
                PostCommentAdapter.this.showToast("删除成功", this.activity);
                callback.onDeleteSucceeded();
            }
        }

        @Override
        public void onFailure(VolleyError error) {
            // The failure message is shown as a toast and the callback is not called.
            PostCommentAdapter.this.showToast(error.getMessage(), this.activity);
        }
    }

    /**
     * Posts a like for one comment and parses the response the same way DeleteCommentTask does.
     */
    private class SupportCommentTask extends BaseRequest {
        int position;

        public SupportCommentTask(Activity activity, String pleaseWaitALatter, boolean isCache, boolean showDialog) {
            super(activity, pleaseWaitALatter, isCache, showDialog);
        }

        @Override
        public Object parseResponse(JSONObject response) {
            return this.parseInfo(response);
        }

        @Override
        public void onSuccess(Object object) {
            this.handleSupportResult((String) object);
        }

        public String parseInfo(JSONObject obj) {
            String info = null;
            try {
                info = obj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                this.lastError = new VolleyError("JSON解析错误");
            }
            return info;
        }

        public void handleSupportResult(String info) {
            // The stored position goes to the host, which can use it to redraw that row.
            if (this.lastError == null && info != null) {
                callback.onSupportSucceeded(position);
            }
        }

        @Override
        public void onFailure(VolleyError error) {
            PostCommentAdapter.this.showToast(error.getMessage(), this.activity);
        }
    }

    // 初始化view
    private static class CommentViewHolder {
        /**
         * Package-private view references filled in getView and read back by updateZanState
         * through the row tag.
         */
        private CircelImageView userImage;
        private TextView userName;
        private TextView createTime;
        private TextView content;
        private LinearLayout gridLayout;
        private GridForScroll gridView;
        private LinearLayout zanLayout;
        private TextView zanIcon;
        private TextView zanCount;
        public TextView commentButton;
    }

    /**
     * Implemented by the host screen to react once a like or a delete is confirmed by the server.
     */
    public interface CommentActionCallback {
        void onSupportSucceeded(int position);

        void onDeleteSucceeded();
    }

    public void setCallback(CommentActionCallback callback) {
        this.callback = callback;
    }
}
