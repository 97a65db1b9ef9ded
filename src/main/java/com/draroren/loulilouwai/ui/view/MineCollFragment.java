/*
 * Shows the user's collections menu as four rows and sends each tap to its own screen. bindViews
 * looks the rows up in the inflated view, and setClickListeners makes this fragment their click
 * listener. onClick then dispatches on the view id: the activities and goods rows open dedicated
 * activities, while the convenience and life-tips rows open WebViewActivity on a server list page.
 * bindViews reads getView(), so it only works after onCreateView has returned a view.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draroren.loulilouwai.R;

@SuppressLint("ValidFragment")
public class MineCollFragment extends BaseFragment
{
    private RelativeLayout activityLayout;
    private RelativeLayout goodLayout;
    private RelativeLayout conveniencelayout;
    private RelativeLayout smallSenseLayout;

    @SuppressLint("ValidFragment")
    public MineCollFragment(Activity activity)
    {
        // Only this constructor sets hostActivity, which onClick uses as the context for every
        // Intent.
        hostActivity = activity;
    }

    public MineCollFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so the root's layout parameters are not
        // resolved against container.
        View rootView = inflater.inflate(R.layout.mine_coll_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setTitle("我的收藏");
        setLeftBtnVisible();
        bindViews();
        setClickListeners();
        // 加载用户信息
        getUserInfo(hostActivity);
    }

    @Override
    public void onClick(View view)
    {
        // The base handler runs first for every click. The switch then acts only on the four row
        // ids and ignores any other id.
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.mine_coll_layout_mc_activity:// 活动

                Intent intent = new Intent(hostActivity, MineCollectionActivityActivity.class);
                startActivity(intent);
                break;
            case  R.id.mine_coll_layout_good:// 商品
                Intent intent2 = new Intent(hostActivity, CollectionCommodityActivity.class);
                startActivity(intent2);

                break;
            case  R.id.mine_coll_layout_convenience:// 便民
                Intent intent3 = new Intent(hostActivity,WebViewActivity.class);
                intent3.putExtra("url", "https://api-host.example/app/index.php?s=/Jmobile/YellowPage/favoriate_lists");
                intent3.putExtra("title", "便民服务");
                intent3.putExtra("name", "便民服务");
                intent3.putExtra("summary", "立即查看");
                intent3.putExtra("flag", "");
                // Unlike the first two rows, the web rows are started with request code 1, so a
                // result can come back to this fragment. The empty flag extra is sent along with
                // url, title, name and summary.
                startActivityForResult(intent3, 1);

                break;
            case  R.id.mine_coll_layout_living_small_sense:// 生活小常识
                Intent intent4 = new Intent(hostActivity,WebViewActivity.class);
                intent4.putExtra("url", "https://api-host.example/app/index.php?s=/Jmobile/AdvDetail/favoriate_lists");
                intent4.putExtra("title", "生活小常识");
                intent4.putExtra("name", "生活小常识");
                intent4.putExtra("summary", "立即查看");
                intent4.putExtra("flag","");
                startActivityForResult(intent4, 1);
                break;

            default:
                break;
        }
    }

    /**
     * 绑定需要显示内容的组件
     */
    private void bindViews()
    {
        View view = getView();

        // Each of the four ids must exist in mine_coll_layout as a RelativeLayout. A missing id
        // leaves its field null, and setClickListeners then fails on it.
        activityLayout =(RelativeLayout)view.findViewById(R.id.mine_coll_layout_mc_activity);
        goodLayout = (RelativeLayout)view.findViewById(R.id.mine_coll_layout_good);
        conveniencelayout = (RelativeLayout) view.findViewById(R.id.mine_coll_layout_convenience);
        smallSenseLayout = (RelativeLayout) view.findViewById(R.id.mine_coll_layout_living_small_sense);
    }




    /**
     * 绑定组件的事件
     */
    private void setClickListeners()
    {
        // All rows share this fragment as their listener. A new row needs both a listener here and
        // a case in onClick.
        activityLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        conveniencelayout.setOnClickListener(this);
        smallSenseLayout.setOnClickListener(this);

    }

}
