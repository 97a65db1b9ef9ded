/*
 * Lists blacklisted users, each row with an avatar, a name, the date added and a remove button. A
 * tap on remove posts the current user's id and the entry's id through RemoveRequest. After a
 * parsed success the registered RefreshListener is told to refresh; after a failure the error
 * message is toasted. The adapter does not drop the row itself, so the listener must reload the
 * list.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.widget.CircelImageView;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistAdapter extends BaseListAdapter<UserEntity> {
    private Context context;
    /**
     * Must be set through setBlackListListener before any removal succeeds, because onSuccess
     * calls it without a null check.
     */
    private RefreshListener listener;

    public BlacklistAdapter(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserEntity user = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blacklist_item_layout, null);
        }
        BlacklistHolder holder = new BlacklistHolder();
        holder.icon = (CircelImageView) convertView.findViewById(R.id.blacklist_item_layout_icon);
        holder.nameView = (TextView) convertView.findViewById(R.id.blacklist_item_layout_name);
        holder.timeView = (TextView) convertView.findViewById(R.id.blacklist_item_layout_time);
        holder.removeView = (LinearLayout) convertView.findViewById(R.id.blacklist_item_layout_remove);
        // The holder is stored as the tag, but a new one is built and filled on every call.
        convertView.setTag(holder);
        displayUserImageView(context, user.getImage(), holder.icon); // 加载头像图片
        holder.timeView.setText(user.getAddTime() + "加入黑名单");
        // An empty user name is shown as "无昵称".
        holder.nameView.setText(StringUtils.isEmpty(user.getUserName()) ? "无昵称" : user.getUserName());
        // The listener is rebound on every bind with this row's user, so a reused view removes the
        // entry now shown in it.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(user.getId());
            }
        });

        return convertView;
    }

    private static class BlacklistHolder {
        private CircelImageView icon;
        private TextView nameView;
        private TextView timeView;
        private LinearLayout removeView;
    }

    /**
     * 将用户移除黑名单
     */
    public void remove(String id) {
        // Sends the logged-in user's id from shared preferences and the blacklist entry id.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_uid", getLocalUser().getUserId());
        map.put("id", id);
        // Throws ClassCastException if the context is not an Activity; the last two arguments set
        // the progress and closable flags.
        RemoveRequest mCertificationRequest = new RemoveRequest((Activity) context, context.getResources().getString(
                R.string.please_wait_a_latter), true, true);
        mCertificationRequest.getJsonObjectRequestLQPost("https://community.example/sns/index.php/Jmobile/index/del_blacklist",
                map);
    }

    /**
     * 移除黑名单Request
     */
    private class RemoveRequest extends ApiRequest<String> {

        public RemoveRequest(Activity mActivity, String message,
                             boolean isShowProgress, boolean isCanClose) {
            super(mActivity, message, isShowProgress, isCanClose);
        }

        @Override
        public String parJson(JSONObject jsonObject) {
            // If "info" is missing or unreadable, the result stays null and lastError is set.
            String result = null;
            try {
                result = jsonObject.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                lastError = new VolleyError("JSON解析错误");
            }
            return result;
        }

        @Override
        public void onSuccess(String response) {
            // Only a non-null result with no parse error triggers the refresh.
            if (lastError == null && response != null) {
                BlacklistAdapter.this.listener.refresh();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Uses the activity held by ApiRequest; showToast ignores an empty message.
            BlacklistAdapter.this.showToast(error.getMessage(), activity);
        }
    }

    public interface RefreshListener {
        void refresh();
    }

    public void setBlackListListener(RefreshListener listener) {
        this.listener = listener;
    }
}
