/*
 * Shows a city list with two row kinds chosen by each CityEntity's type. Type 0 rows are
 * first-letter headers, which the pinned section list keeps pinned; other rows show a city name.
 * setContentList stores the list, then builds letterIndex, which maps each first letter to the
 * position where its run starts. It also builds letters, which holds that letter at each starting
 * position, and then notifies the view. getView inflates a new view on every call and ignores the
 * convert view.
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

public class CityListAdapter extends BaseListAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<CityEntity> cities;

    /**
     * Filled by setContentList: first letter to the position of the first city with that letter.
     */
    public HashMap<String, Integer> letterIndex;

    /**
     * Same length as the city list; non-null only at positions where a new first letter begins.
     */
    public String[] letters;

    private Context context;

    public CityListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Entity types returned by getItemViewType must fall in 0..1 to match this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The base result is discarded; the row type comes from the entity.
        super.getItemViewType(position);
        if (cities != null) {
            return cities.get(position).getType();
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities != null ? cities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (cities.get(position).getType() == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.first_letter_item_layout, null);
            TextView tv = ViewHolder.get(view, R.id.first_letter);
            tv.setText(cities.get(position).getCityFirstLetter());

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.city_item_layout, null);
            RelativeLayout location_layout = ViewHolder.get(view, R.id.location_layout);
            TextView city_name = ViewHolder.get(view, R.id.city_name);
            // An entry with an empty name shows the location layout and hides the name view.
            if (StringUtils.isEmpty(cities.get(position).getCityName())) {
                location_layout.setVisibility(View.VISIBLE);
                city_name.setVisibility(View.GONE);
            } else {
                city_name.setText(cities.get(position).getCityName());
            }
        }

        return view;
    }

    public void setContentList(List<CityEntity> cities) {
        this.cities = cities;

        letterIndex = new HashMap<String, Integer>();
        // Sized to the list so that indexes line up with row positions.
        letters = new String[cities.size()];
        for (int index = 0; index < cities.size(); index++) {
            Log.i("CityListAdapter", "rentList.get(i).getFristLetter():" + cities.get(index).getCityFirstLetter());
            // Each first-letter string must be non-empty; only its first character is used.
            String currentStr = cities.get(index).getCityFirstLetter().substring(0, 1);
            // Row 0 is compared with " ", so it starts a section unless its first character is a
            // space. For example, first letters A, A, B give letterIndex {A=0, B=2} and letters
            // [A, null, B].
            String previewStr = (index - 1) >= 0 ? cities.get(index - 1).getCityFirstLetter().substring(0, 1) : " ";
            if (!previewStr.equals(currentStr)) {
                String name = cities.get(index).getCityFirstLetter().substring(0, 1);
                // A letter that appears again in a later, separate run overwrites its earlier
                // start position.
                letterIndex.put(name, index);
                letters[index] = name;
            }
        }

        this.notifyDataSetChanged();
    }

}
