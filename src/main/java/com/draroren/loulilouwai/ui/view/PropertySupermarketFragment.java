/*
 * Builds the supermarket screen by placing a child page fragment inside its own layout. The
 * address to load reaches the child as the "text" argument.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.loulilouwai.R;

/**
 * 物业超市: the title bar over the supermarket web page (PropertySupermarketItemFragment). The
 * page is the intent's "url", or the supermarket home.
 */
@SuppressLint("ValidFragment")
public class PropertySupermarketFragment extends BaseFragment {

	public PropertySupermarketFragment(Activity activity) {
		super(activity);
	}

	/**
	 * No-argument form for framework re-creation; it passes no activity.
	 */
	public PropertySupermarketFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.property_supermarket_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.property_supermarket);
		setLeftBtnVisible();
		// A missing "url" extra falls back to the fixed supermarket home address.
		String url = hostActivity.getIntent().getStringExtra("url");
		Bundle bundle = new Bundle();
		bundle.putString("text", url != null ? url : "https://mall.example/shop/index.php?s=/Jmobile/PropertyGood/index");
		PropertySupermarketItemFragment item = new PropertySupermarketItemFragment(hostActivity);
		item.setArguments(bundle);
		// The child fragment manager places the page inside this fragment's container view, tied
		// to this fragment's lifecycle.
		getChildFragmentManager().beginTransaction().add(R.id.property_supermarket_layout_content, item).commit();
	}
}
