/*
 * Opens the panic-buy detail web page for a tapped entry of the fragment's panicBuyList, found by
 * the adapter id. The URL ends with the entry's panic id, and the name extra takes its category
 * name. These go next to the fixed title and summary, the share flag and request code 1. A null or
 * empty list makes the tap a no-op.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;

class ProSuperNewHomePanicItemClickListener implements AdapterView.OnItemClickListener {

    final ProSuperNewHomeFragment fragment;

    ProSuperNewHomePanicItemClickListener(ProSuperNewHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.fragment.panicBuyList != null && this.fragment.panicBuyList.size() > 0) {
            Intent intent = new Intent(this.fragment.hostActivity, WebViewActivity.class);
            intent.putExtra("url", "https://mall.example/shop/index.php?s=/Jmobile/" +
                    "PropertyGoodPanicDetail/detail/panic_id/" + ((ProSuperNewEntity) this.fragment
                    .panicBuyList.get((int) id)).getPanicId());
            intent.putExtra("title", "商品详情");
            intent.putExtra("name", ((ProSuperNewEntity) this.fragment.panicBuyList.get((int)
                    id)).getCategoryName());
            intent.putExtra("summary", "立即查看");
            intent.putExtra("flag", "share");
            this.fragment.startActivityForResult(intent, 1);
        }

    }
}
