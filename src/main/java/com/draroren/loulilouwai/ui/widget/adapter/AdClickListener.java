/*
 * Holds one banner entity and, on click, opens the web view screen from the adapter's context with
 * the entity's url and title as the "url" and "title" extras.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.draroren.loulilouwai.core.entity.ViewFlowEntity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;
import com.draroren.loulilouwai.utils.StringUtils;

/**
 * Opens the page of a banner ad; an ad without a link does nothing.
 */
class AdClickListener implements View.OnClickListener {
    final AdBannerAdapter adapter;
    final ViewFlowEntity entity;

    AdClickListener(AdBannerAdapter adapter, ViewFlowEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // An empty url returns before any Intent is built.
        if (StringUtils.isEmpty(entity.getUrl())) return;
        Intent intent = new Intent(adapter.context, WebViewActivity.class);
        intent.putExtra("url", entity.getUrl());
        intent.putExtra("title", entity.getTitle());
        adapter.context.startActivity(intent);
    }
}
