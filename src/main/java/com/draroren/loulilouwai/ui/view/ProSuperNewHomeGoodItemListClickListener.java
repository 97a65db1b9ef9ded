/*
 * Opens the goods-detail web page for a tapped row of the fragment's items list, looked up by the
 * adapter id. The URL ends with the entry's getProductName value, and the name extra takes its
 * getCategoryName. These go alongside the fixed title and summary, the share flag and request code
 * 1. Nothing happens when items is null or empty.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;

class ProSuperNewHomeGoodItemListClickListener implements AdapterView.OnItemClickListener {
    final ProSuperNewHomeGoodItemFragment fragment;

    ProSuperNewHomeGoodItemListClickListener(ProSuperNewHomeGoodItemFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.items != null && this.fragment.items.size() > 0) {
            Intent intent = new Intent(this.fragment.hostActivity, WebViewActivity.class);
            intent.putExtra("url", "https://mall.example/shop/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + ((ProSuperNewEntity) this
                    .fragment.items.get((int) id)).getProductName());
            intent.putExtra("title", "商品详情");
            intent.putExtra("name", ((ProSuperNewEntity) this.fragment.items.get((int) id)).getCategoryName());
            intent.putExtra("summary", "立即查看");
            intent.putExtra("flag", "share");
            this.fragment.startActivityForResult(intent, 1);
        }

    }
}
