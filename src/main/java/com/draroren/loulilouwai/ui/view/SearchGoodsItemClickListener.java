/*
 * Opens the detail page for a tapped search result in WebViewActivity, building the address from
 * the entity's id and passing its name along with title, summary and share flag extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.SearchGoodsEntity;

class SearchGoodsItemClickListener implements AdapterView.OnItemClickListener {

	final SearchGoodsFragment owner;

	SearchGoodsItemClickListener(SearchGoodsFragment searchGoodsFragment) {
		this.owner = searchGoodsFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(owner.hostActivity, WebViewActivity.class);
		// The entity is looked up by the row id, which must equal its index in
		// searchGoodsEntities.
		intent.putExtra("url","https://mall.example/mall/index.php?s=/Jmobile/PropertyGood/detail/good_id/" + ((SearchGoodsEntity) owner.searchGoodsEntities.get((int) id)).getId());
		intent.putExtra("title", "物业超市");
		intent.putExtra("name", ((SearchGoodsEntity) owner.searchGoodsEntities.get((int) id)).getName());
		intent.putExtra("summary", "立即查看");
		intent.putExtra("flag", "share");
		owner.startActivityForResult(intent, 1);
	}
}
