/*
 * Feeds a pinned-section city list in which header rows and city rows share one list of
 * CityEntity. A getType() of 0 marks a header row, which PinnedSectionListView pins through
 * isItemViewTypePinned, and any other type is a city row. setCities stores the list and records in
 * sectionIndexMap and sectionLetters where each first-letter group starts. It then asks the list
 * to redraw. Both section fields are public so other code can read them.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.ui.widget.PinnedSectionListView;
import com.draroren.loulilouwai.utils.StringUtils;
import com.draroren.loulilouwai.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class SectionedCityAdapter extends BaseListAdapter implements PinnedSectionListView.PinnedSection {

	private Context context;

	/**
	 * Mixed header and city entries. It is null until setCities, so before then getCount returns 0
	 * and getItemViewType returns 0.
	 */
	private List cities;

	/**
	 * Maps a one-character initial to the position of the first entry in its group.
	 */
	public HashMap sectionIndexMap;

	/**
	 * Same length as cities. It holds the initial at each group's first position and null
	 * elsewhere, so initials A, A, B give {A, null, B}.
	 */
	public String[] sectionLetters;

	public SectionedCityAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	@Override
	public int getViewTypeCount() {
		int count = 2;
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		super.getItemViewType(position);
		// Each city's type() must be 0 or 1 to fit the two view types declared above.
		return cities != null ? ((CityEntity) cities.get(position)).getType() : 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = cities != null ? cities.size() : 0;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return cities != null ? (CityEntity) cities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh layout chosen by the row type; convertView is not reused.
		if (((CityEntity) cities.get(position)).getType() == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.first_letter_item_layout, null);
			TextView firstLetter = ViewHolder.findViewCached(convertView, R.id.first_letter);
			firstLetter.setText(((CityEntity) cities.get(position)).getCityFirstLetter());
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item_layout, null);

			RelativeLayout LocationLayout = ViewHolder.findViewCached(convertView, R.id.location_layout);
			TextView city_name = ViewHolder.findViewCached(convertView, R.id.city_name);

			// A city row with an empty cityName() shows the location layout instead of a name.
			if (StringUtils.isEmpty(((CityEntity) cities.get(position)).getCityName())) {
				LocationLayout.setVisibility(View.VISIBLE);
				city_name.setVisibility(View.GONE);
			} else {
				city_name.setText(((CityEntity) cities.get(position)).getCityName());
			}
		}

		return convertView;
	}

	/**
	 * Rebuilds section data from the first character of each getCityFirstLetter(). The list must be non-null,
	 * grouped by that character, and every getCityFirstLetter() must be non-empty.
	 */
	public void setCities(List cities) {
		this.cities = cities;

		sectionIndexMap = new HashMap();
		sectionLetters = new String[cities.size()];

		// record the first position of each initial letter
		for (int i = 0; i < cities.size(); i++) {
			Log.i("CityListAdapter", "rentList.get(i).getFristLetter():" + ((CityEntity) cities.get(i)).getCityFirstLetter());
			// Only the first character counts. It is compared with the previous entry's initial,
			// or with a space at position 0, so a new section opens only when the initial changes.
			// For example, "BJ", "BD", "CD" give B at 0 and C at 2. A letter that reappears after
			// another group overwrites its earlier map entry.
			String currentStr = ((CityEntity) cities.get(i)).getCityFirstLetter().substring(0, 1);
			String previewStr = (i - 1) >= 0 ? ((CityEntity) cities.get(i - 1)).getCityFirstLetter().substring(0, 1) : " ";
			if (!previewStr.equals(currentStr)) {
				String name = ((CityEntity) cities.get(i)).getCityFirstLetter().substring(0, 1);
				sectionIndexMap.put(name, i);
				sectionLetters[i] = name;
			}
		}

		// Redraws after the section data is rebuilt, so headers and the index fields describe the
		// same list.
		notifyDataSetChanged();
	}

}
