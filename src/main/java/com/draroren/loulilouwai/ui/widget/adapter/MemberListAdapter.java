/*
 * Shows a list of MemberEntity rows, each with name, relation in parentheses and phone, plus a
 * delete control. Tapping delete opens a confirm dialog, and only confirming it passes the row's
 * id to the MemberDeleteListener given through setInterface, so the owner does the actual removal
 * and refresh.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.MemberEntity;
import com.draroren.loulilouwai.utils.StringUtils;
import com.draroren.loulilouwai.utils.ViewHolder;

public class MemberListAdapter extends BaseListAdapter<MemberEntity> {
	private Context context;
	/**
	 * Package-private and null until setInterface is called; only the confirm button of the delete
	 * dialog calls it.
	 */
	MemberDeleteListener listener;

	public MemberListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the ListView asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public MemberEntity getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberEntity Entity = null;
		// The row's entity is fetched once here and feeds all the text fields below.
		if (items != null && items.size() > 0) {
			Entity = items.get(position);
		}
		// Only a null convertView gets a fresh member_item inflation; recycled rows keep their
		// layout and are rebound in place.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.member_item, null);
		}
		TextView name = (TextView) ViewHolder.get(convertView,
				R.id.member_name);
		TextView relation = (TextView) ViewHolder.get(convertView,
				R.id.member_relation);
		TextView tel = (TextView) ViewHolder.get(convertView, R.id.member_tel);
		TextView delete = (TextView) ViewHolder.get(convertView,
				R.id.member_delete);
		relation.setText("(" + Entity.getRelation() + ")");
		name.setText(Entity.getName());
		// An empty name is replaced with the placeholder text, so the row does not show a blank
		// name.
		if (StringUtils.isEmpty(Entity.getName())) {
			name.setText("未设置");
		}
		tel.setText(Entity.getTel());
		// The listener is set again on every bind, so a recycled row deletes the member at its
		// current position; it reads the list at click time, not the Entity fetched above.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(items.get(position).getId(), items.get(position).getTel());
			}
		});
		return convertView;
	}

	/**
	 * Builds a two-button confirm dialog; the second argument only fills the message text, and
	 * only id reaches the listener.
	 */
	void showDeleteDialog(final String id, String name) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("删除成员");
		dialog.setMessage("您确定要删除成员" + name + "吗？");
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports the id and then closes the dialog; the adapter itself removes nothing
				// from items.
				listener.deleteItem(id);
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	// 对外的接口
	public interface MemberDeleteListener {
		void deleteItem(String id);
	}

	public void setInterface(MemberDeleteListener listener) {
		this.listener = listener;
	}
}
