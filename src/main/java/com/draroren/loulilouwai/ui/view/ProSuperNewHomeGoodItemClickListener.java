/*
 * Opens the goods-detail web page for a tapped entry of the fragment's hotList. It passes the
 * entry's title as the name extra, together with fixed title and summary strings, the share flag
 * and request code 1. A null or empty hotList makes the tap do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;

class ProSuperNewHomeGoodItemClickListener implements AdapterView.OnItemClickListener {


    final ProSuperNewHomeFragment fragment;

    ProSuperNewHomeGoodItemClickListener(ProSuperNewHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.hotList != null && this.fragment.hotList.size() > 0) {
            Intent intent = new Intent(this.fragment.hostActivity, WebViewActivity.class);
            // The good_id in the URL comes from getId; the list item is chosen by id, not
            // position.
            intent.putExtra("url", "https://mall.example/shop/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + ((ProSuperNewEntity) this
                    .fragment.hotList.get((int) id)).getId());
            intent.putExtra("title", "商品详情");
            // Unlike the banner listener, the name extra here carries the item's own title instead
            // of a fixed label.
            intent.putExtra("name", ((ProSuperNewEntity) this.fragment.hotList.get((int) id)).getTitle());
            intent.putExtra("summary", "立即查看");
            intent.putExtra("flag", "share");
            this.fragment.startActivityForResult(intent, 1);
        }

    }
}
