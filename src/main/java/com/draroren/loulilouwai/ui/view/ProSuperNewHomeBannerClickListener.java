/*
 * Opens a shared web-view detail page when a bottom banner item is tapped. The tapped entry is
 * looked up in the fragment's bottomAdvList by the adapter id, and its link type chooses between
 * the goods-detail URL and the panic-buy-detail URL. Each URL ends in the entry's target id. Both
 * paths start WebViewActivity with the same title, name, summary and share-flag extras and request
 * code 1. Any other link type, or a null or empty list, opens nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ViewFlowEntity;

class ProSuperNewHomeBannerClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewHomeFragment fragment;

    ProSuperNewHomeBannerClickListener(ProSuperNewHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id must be a valid index into bottomAdvList; this check covers only a null or empty
        // list.
        if (this.fragment.bottomAdvList != null && this.fragment.bottomAdvList.size() > 0) {
            // "1" links to a goods detail page, "2" to a panic-buy detail page
            if ("1".equals(((ViewFlowEntity) this.fragment.bottomAdvList.get((int) id)).getLinkType())) {
                Intent intent = new Intent(this.fragment.hostActivity, WebViewActivity.class);
                intent.putExtra("url", "https://mall.example/shop/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + ((ViewFlowEntity) this
                        .fragment.bottomAdvList.get((int) id)).getTargetId());
                intent.putExtra("title", "商品详情");
                intent.putExtra("name", "商品详情");
                intent.putExtra("summary", "立即查看");
                intent.putExtra("flag", "share");
                // Request code 1 routes the web view's result back to this fragment's
                // onActivityResult.
                this.fragment.startActivityForResult(intent, 1);
            } else if ("2".equals(((ViewFlowEntity) this.fragment.bottomAdvList.get((int) id)).getLinkType())) {
                Intent panicIntent = new Intent(this.fragment.hostActivity, WebViewActivity.class);
                panicIntent.putExtra("url", "https://mall.example/shop/index.php?s=/Jmobile/PropertyGoodPanicDetail/detail/panic_id/" + ((ViewFlowEntity) this
                        .fragment.bottomAdvList.get((int) id)).getTargetId());
                panicIntent.putExtra("title", "商品详情");
                panicIntent.putExtra("name", "商品详情");
                panicIntent.putExtra("summary", "立即查看");
                panicIntent.putExtra("flag", "share");
                this.fragment.startActivityForResult(panicIntent, 1);
            }

        }
    }
}
