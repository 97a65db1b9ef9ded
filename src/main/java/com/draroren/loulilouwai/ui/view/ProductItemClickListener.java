/*
 * Opens a product detail page in WebViewActivity for the tapped search result, passing the page
 * address, a title, a name and a summary as extras plus a share flag.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ProSuperNewEntity;

class ProductItemClickListener implements AdapterView.OnItemClickListener {

	final SearchGoodsFragment owner;

	ProductItemClickListener(SearchGoodsFragment searchGoodsFragment) {
		this.owner = searchGoodsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		Intent intent = new Intent(owner.hostActivity, WebViewActivity.class);
		// The list is read at the row id, not the position argument, so id must match a list
		// index.
		intent.putExtra("url","https://mall.example/mall/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + ((ProSuperNewEntity) owner.proSuperNewEntities.get((int) id)).getProductName());
		intent.putExtra("title", "商品详情");
		intent.putExtra("name", ((ProSuperNewEntity) owner.proSuperNewEntities.get((int) id)).getCoverImage());
		intent.putExtra("summary", "立即查看");
		intent.putExtra("flag", "share");
		owner.startActivityForResult(intent, 1);
	}
}
