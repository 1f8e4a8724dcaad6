/*
 * Binds a list of maps to reusable CityItem rows; each map may hold a City under "city" and a
 * Boolean under KEY_IS_CHOSEN, and getView reads both through the two private lookups. A city with
 * sub-cities shows a child icon and is always drawn unchosen, while a leaf city or a missing one
 * shows the stored chosen flag.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.ui.CityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityListAdapter extends SimpleAdapter {
    Context              context;
    ArrayList<Map<String, Object>> data;

    /**
     * Map key the caller sets to a Boolean; isChosen treats an absent key or a null value as
     * false.
     */
    public static final String KEY_IS_CHOSEN = "isChosen";
    
    public CityListAdapter(Context context, ArrayList<Map<String, Object>> data) {
        // With null from/to arrays SimpleAdapter binds nothing itself, so all binding happens in
        // getView.
        super(context, data, R.layout.city_item, null, null);
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityItem cityItem = null;
        if (convertView == null) {
            cityItem = new CityItem(context, null);
        } else {
            cityItem = (CityItem) convertView;
        }
        
        Map<String, Object> map = (HashMap<String, Object>) this.data.get(position);
        City city = getCity(map);
        cityItem.setName(city != null ? city.getName() : context.getResources().getString(
                        R.string.label_unknown));
        cityItem.setChildIcon(city != null && city.getCityCount() != 0);
        // Example: a city with getCityCount() 3 gets the child icon and setChosen(false) even if
        // its map says true; with count 0 the map's flag is used.
        if(city == null || city.getCityCount()==0){
        	cityItem.setChosen(isChosen(map));
        }
        else{
        	cityItem.setChosen(false);
        }
        return cityItem;
    }
    
    private City getCity(Map<String, Object> map) {
        if (map == null || !map.containsKey("city"))
            return null;
        return (City) map.get("city");
    }
    
    private boolean isChosen(Map<String, Object> map) {
        boolean result = false;
        if (map != null && map.containsKey(KEY_IS_CHOSEN)) {
            Boolean val = (Boolean) map.get(KEY_IS_CHOSEN);
            if (val != null)
                result = (Boolean) val;
        }
        return result;
    }
}
