/*
 * Shows the images of a CarpoolingEntity in a ViewFlow pager. The entity arrives as the
 * serializable "entity" extra of the host activity's intent. onActivityCreated runs loadEntity,
 * then initViews, bindViewFlowListener and loadImages in that order, since each step uses what the
 * previous one set up. loadImages wraps each image URL in a ViewFlowEntity and passes the list to
 * the inherited showViewFlow.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.ui.widget.ViewFlow;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片详细信息
 */
@SuppressLint("ValidFragment")
public class ImageDetailFragment extends BaseFragment {
    // 图片viewflow
    private ViewFlow viewFlow;

    // 图片换页显示器
    TextView indexText;

    private CarpoolingEntity carpoolingEntity;

    // 图片路径集合
    List imageList = new ArrayList();

    ViewFlow.OnViewSwitchListener switchListener = new ImageSwitchListener(this);

    // 当前图片索引
    int currentIndex;

    // 后退
    private LinearLayout leftButton;

    /**
     * Keeps the host activity for getIntent and showViewFlow.
     */
    public ImageDetailFragment(Activity context) {
        this.activity = context;
    }

    public ImageDetailFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.image_headimage_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadEntity();
        initViews();
        bindViewFlowListener();
        loadImages();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadEntity() {
        carpoolingEntity = (CarpoolingEntity)activity.getIntent().getSerializableExtra("entity");
        // The log call dereferences the entity and its image list, so the intent must carry a
        // non-null "entity" with an image list.
        LogUtils.debug(carpoolingEntity.getImages().size() + "");
    }

    public void initViews() {
        View view = getView();
        leftButton = (LinearLayout)view.findViewById(R.id.image_left_btn);
        viewFlow = (ViewFlow)view.findViewById(R.id.viewflow);

        indexText = (TextView)view.findViewById(R.id.view_index);

        leftButton.setOnClickListener(new LeftButtonClickListener(this));
    }

    private void bindViewFlowListener() {
        viewFlow.setOnViewSwitchListener(switchListener);
    }

    private void loadImages() {
        if (carpoolingEntity != null && carpoolingEntity.getImages().size() > 0) {
            // 有图片
            for (int i = 0; i < carpoolingEntity.getImages().size(); i++) {
                ViewFlowEntity viewEntity = new ViewFlowEntity();
                viewEntity.setImageUrl((String) carpoolingEntity.getImages().get(i));
                imageList.add(viewEntity);
            }
            showViewFlow(imageList, activity);
        }

        if (imageList != null && imageList.size() > 0) {
        }
    }
}
