/*
 * Lists the comments of one post, whose weibo_id comes from args, as the scrollable part of a
 * detail screen, with pull-down refresh and pull-up paging. loadPlList posts the shared page
 * number, and PlListRequest parses each reply into PostPlEntity objects, then replaces or extends
 * plList, which the adapter displays. The host has to call setPop before the view is created,
 * because the anchor and mask go to the adapter then and the options popup uses them, and
 * setFragment before refreshPl runs. Like and delete actions from the adapter come back through
 * refresh and refreshPl, which edit plList in place or reload it.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.PostPlEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.request.ApiRequest;
import com.draroren.loulilouwai.ui.detailutil.ScrollAbleFragment;
import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.widget.XListView;
import com.draroren.loulilouwai.ui.widget.adapter.PostPlAdapter;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: HotPostDetailPlListFragment
 * @Description: 热帖详情评论列表
 * 
 */
@SuppressLint("ValidFragment")
public class HotPostDetailPlListFragment extends ScrollAbleFragment implements
		ScrollableHelper.ScrollableContainer, XListView.XListViewListener,
		PostPlAdapter.RefreshListener {
	
	private XListView listView;
	private PostPlAdapter plAdapter;
	/**
	 * Null until a page loads and after each reset; after a fresh load it is the parsed list
	 * itself, and later pages are appended to it.
	 */
	private List<PostPlEntity> plList;
	private String weiboId;
	/**
	 * Replaced on every popuPlWindow call; the option handlers dismiss whichever window the field
	 * holds when they are clicked.
	 */
	PopupWindow popupWindow;
	/**
	 * Set through setPop; the popup is shown at its bottom and it is also handed to the adapter.
	 */
	private RelativeLayout popupAnchor;
	TextView popupMask;
	/**
	 * Checked for null in onRefresh, but refreshPl needs it set.
	 */
	private HotPostDetailFragment detailFragment;

	/**
	 * Page sent with the next request; reset to 1 on pull-down and raised before each load-more.
	 */
	private int page = 1;
	
	/**
	 * 无参构造函数
	 */
	public HotPostDetailPlListFragment() {
	};

	/**
	 * 活动初始化
	 * 
	 * @param x
	 * 
	 */
	public HotPostDetailPlListFragment(android.app.Activity x) {
		this.x = x;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hot_post_detail_pl_list_layout,
				container, false);
		
		// Without args the post id is an empty string, and that is sent as weibo_id in every
		// request.
		weiboId = args != null ? args.getString("weibo_id") : "";
		
		listView = (XListView) v
				.findViewById(R.id.hot_post_detail_pl_list_layout_listview);
		// 评论适配器
		plAdapter = new PostPlAdapter(x);
		plAdapter.setRefreshPostPlListener(this);
		// Passes the anchor and mask as the fields hold them now, so setPop must run before this
		// view is created for the adapter to get them.
		plAdapter.setPop(popupAnchor, popupMask);
		
		listView.setAdapter(plAdapter);
		// Every row tap opens the same options popup; the tapped position is not passed on.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				popuPlWindow();
			}
		});
		// Pull-up stays off until a reply with at least 10 comments turns it on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		// 按钮点击事件
		initListeners();
		
		// 获取评论
		loadPlList(true, true);
		
		return v;
	}
	
	/**
	 * @Title: initListeners
	 * @Description: 点击事件处理
	 */
	private void initListeners() {
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// Pull-down also asks the detail fragment, when one was set, to refresh its like count
		// before comments reload from page 1.
		if(detailFragment != null){
			// 刷新点赞
			detailFragment.refreshPlZanCount();
		}

		page = 1;
		loadPlList(false, true);
	}

	@Override
	public void onLoadMore() {
		// Raised before sending, so onSuccess sees page above 1 with refreshMode false and
		// appends.
		page++;
		loadPlList(false, false);
	}

	/**
	 * 
	 * @ClassName: PlListRequest
	 * @Description: 请求评论数据
	 * 
	 */
	private class PlListRequest extends ApiRequest<List<PostPlEntity>> {

		// 刷新模式
		boolean refreshMode;

		/**
		 * @param x
		 * @param message
		 * @param inWorkerThread
		 * @param isShowProgress
		 *            (true为显示进度，false为不显示进度)
		 */
		public PlListRequest(Activity x, String message, boolean inWorkerThread,
				boolean isShowProgress) {
			super(x, message, inWorkerThread, isShowProgress);
		}

		@Override
		public List<PostPlEntity> parJson(JSONObject json) {
			List<PostPlEntity> list = new ArrayList<PostPlEntity>();

			// A JSONException ends parsing at the failing comment and returns those before it,
			// e.g. a missing support_count on the fourth comment yields three.
			try {
				JSONArray datas = json.getJSONArray("data");

				for (int i = 0; i < datas.length(); i++) {
					JSONObject d = datas.getJSONObject(i);
					PostPlEntity pl = new PostPlEntity();
					// Each comment gets this fragment's post id, not a value from the reply.
					pl.setWeiboId(weiboId);
					pl.setId(d.getString("id"));
					pl.setUid(d.getString("uid"));
					pl.setContent(d.getString("content"));
					pl.setCreateTime(d.getString("create_time"));

					JSONObject u = d.getJSONObject("user");

					UserEntity user = new UserEntity();
					user.setUserPhoto(u.getString("avatar128"));
					user.setUserName(u.getString("nickname"));

					pl.setUser(user);
					pl.setCanDelete(d.getString("can_delete"));

					// 图片
					ArrayList<String> sImgs = new ArrayList<String>(); // 小图
					ArrayList<String> lImgs = new ArrayList<String>(); // 大图

					// The image field is read as an array only when it is present and its text is
					// not empty; otherwise both image lists stay empty.
					if (!d.isNull("image")
							&& !StringUtils.isEmpty(d.getString("image"))) {
						JSONArray images = d.getJSONArray("image");

						// 有图片的情况
						for (int j = 0; j < images.length(); j++) {
							JSONObject img = images.getJSONObject(j);
							String sImg = img.getString("small");
							String lImg = img.getString("big");

							// Small and big lists are filled at the same index, so small image j
							// pairs with big image j.
							sImgs.add(sImg);
							lImgs.add(lImg);
						}
					}

					pl.setBigImage(lImgs);
					pl.setImage(sImgs);

					// A comment without to_user still gets an empty UserEntity, never null.
					UserEntity touser = new UserEntity();

					if (!d.isNull("to_user")
							&& !StringUtils.isEmpty(d.getString("to_user"))) {
						JSONObject to = d.getJSONObject("to_user");
						touser.setUserPhoto(to.getString("avatar128"));
						touser.setUserName(to.getString("nickname"));
					}

					pl.setToUser(touser);
					pl.setCanDelete(d.getString("can_delete"));
					// The count is kept as text; refresh later parses it as an integer.
					pl.setSupportCount(d.getString("support_count"));
					pl.setSupportSupported(d.getString("support_supported"));

					list.add(pl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		public void onSuccess(List<PostPlEntity> dataList) {
			// Both indicators stop whatever the reply held.
			stopLoading();

			// A refresh or page 1 drops all old comments so the reply replaces them.
			if (refreshMode || page == 1) {
				// 如果为下拉刷新或第一页数据。清空适配器
				plAdapter.clear();

				plList = null;
			}

			if (dataList != null) {
				// 加载成功
				if (dataList.size() < 10) {
					// 加载完毕，没有更多数据了
					listView.setPullLoadEnable(false);
				} else {
					// 10 or more comments turn pull-up on for the next page; fewer, e.g. 4, mark
					// the last page.
					listView.setPullLoadEnable(true);
				}

				if (plList == null) {
					// After a reset plList becomes the parsed list itself; later pages are
					// appended to it.
					plList = dataList;
				} else {
					plList.addAll(dataList);
				}

				updateAdapter();
			}
		}

		@Override
		public void onFailed(VolleyError paramVolleyError) {
			// 加载失败
			stopLoading();

			// Any failure turns pull-up off; comments already shown stay unless this was page 1.
			listView.setPullLoadEnable(false);

			// On page 1 the list is cleared and the adapter redraws with a null list.
			if (page == 1) {
				plList = null;
				plAdapter.setList(plList);
				plAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * @Title: loadPlList
	 * @Description: 获取评论
	 */
	private void loadPlList(boolean isShowProgress, boolean refreshMode) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("page", "" + page);
		params.put("weibo_id", weiboId);

		// When the stored user has an empty id, "0" is sent as user_uid; otherwise that id is
		// sent.
		if (StringUtils.isEmpty(loadUserEntity(x).getUserId())) {
			params.put("user_uid", "0");
		} else {
			params.put("user_uid", loadUserEntity(x).getUserId());
		}

		// 创建一个请求对象
		PlListRequest request = new PlListRequest(x, getResources().getString(
				R.string.please_wait_a_latter), true, isShowProgress);

		// 确定刷新模式
		request.refreshMode = refreshMode;

		// 发送请求
		request.getJsonObjectRequestLQPost(
				"https://sns.example/index.php/Jmobile/Index/commentlist",
				params);
	}
	
	/**
	 * 
	 * @Title: setPop  
	 * @Description: 设置弹窗的显示位置和蒙板
	 * @param popupAnchor
	 * @param popupMask
	 */
	public void setPop(RelativeLayout popupAnchor, TextView popupMask){
		// Must be called before onCreateView, which hands these to the adapter, and before any
		// popup is opened.
		this.popupAnchor = popupAnchor;
		this.popupMask = popupMask;
	}
	
	/**
	 * 
	 * @Title: setFragment  
	 * @Description: 设置所属的详情fragment
	 * @param detailFragment
	 */
	public void setFragment(HotPostDetailFragment detailFragment){
		// Gives onRefresh and refreshPl the detail fragment to notify.
		this.detailFragment = detailFragment;
	}

	/**
	 * @Title: updateAdapter
	 * @Description: 将数据显示到列表上
	 */
	private void updateAdapter() {
		// Hands the whole accumulated list, not just the latest page, to the adapter.
		plAdapter.setList(plList);
	}

	/**
	 * @Title: stopLoading
	 * @Description: 停止刷新或加载更多
	 */
	private void stopLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * 返回可滚动的评论列表
	 */
	@Override
	public View getScrollableView() {
		// Exposes the comment list as the view that scrolls for this container.
		return listView;
	}
	
	/**
	 * 
	 * @Title: popuPlWindow  
	 * @Description: 弹出评论选项
	 */
	@SuppressWarnings("deprecation")
	public void popuPlWindow() {
		// 设置蒙板
		popupMask.setVisibility(View.VISIBLE);

		// 弹窗布局
		View v = x.getLayoutInflater().inflate(R.layout.hot_post_detail_pop_pl_layout, null);
		
		// 空屏幕
		LinearLayout line = (LinearLayout) v.findViewById(R.id.hot_post_detail_pop_pl_layout_l);
		
		// 举报
		TextView report = (TextView) v.findViewById(R.id.hot_post_detail_pop_pl_layout_report);
		// 回复
		TextView reply = (TextView) v.findViewById(R.id.hot_post_detail_pop_pl_layout_reply);
		// 取消
		TextView cancel = (TextView) v.findViewById(R.id.hot_post_detail_pop_pl_layout_cancel);

		// 举报
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the confirmation dialog opens; both dialog buttons only
				// close the dialog.
				popupWindow.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(x);
				builder.setCancelable(false);
				builder.setTitle("确认");
				builder.setMessage("确认举报该评论");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// 回复
		reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as report: popup closed first, then a non-cancelable dialog whose
				// buttons only close it.
				popupWindow.dismiss();

				AlertDialog.Builder builder = new AlertDialog.Builder(x);
				builder.setCancelable(false);
				builder.setTitle("确认");
				builder.setMessage("确认举报该用户");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 空的点击消除弹窗
		line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 创建一个弹窗
		popupWindow = new PopupWindow(v,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, true);

		// The window is full screen and focusable, so the blank area around the options belongs to
		// it and its tap handler dismisses it.
		popupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要时显示输入法
		popupWindow.setOutsideTouchable(true); // 允许点击弹窗外部
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 作为点击其他地方使popWIndow消失必须得有的东西
		popupWindow.setAnimationStyle(R.style.AnimBottom);// 设置从底部向上弹出的动画（自定义）
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 避免键盘遮挡
		popupWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
		// 关闭事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Every way of closing the popup ends here and hides the mask shown at the start of
			// popuPlWindow.
			@Override
			public void onDismiss() {
				// 蒙板消失
				popupMask.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void refresh(int position) {
		// Toggles one comment's like state and moves its count by one: supported "1" with count
		// "5" becomes "0" and "4", anything else becomes "1" with count plus one; the count must
		// be integer text or Integer.valueOf throws.
		if("1".equals(plList.get(position).getSupportSupported())){
			plList.get(position).setSupportSupported("0");
			plList.get(position).setSupportCount((Integer.valueOf(plList.get(position).getSupportCount())-1)+"");
		}else{
			plList.get(position).setSupportSupported("1");
			plList.get(position).setSupportCount((Integer.valueOf(plList.get(position).getSupportCount())+1)+"");
		}
		
		plAdapter.updateSingleRow(listView, position+1, plList.get(position).getSupportSupported(), plList.get(position).getSupportCount());
	}

	@Override
	public void refreshPl() {
		// Reloads from page 1, which also refreshes the like count, then calls deletePl on the
		// detail fragment, so setFragment must have been called before.
		onRefresh();
		
		detailFragment.deletePl();
	}

}
