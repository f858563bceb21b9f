/*
 * Handles a tap on LocationActivity's city list. The record at the tapped position becomes the
 * stored current city in UserPrefs. The activity then closes with result code 201, which tells the
 * caller a city was chosen.
 */
package com.online.kcb.activity;

import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;

class LocationItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LocationActivity activity;

    LocationItemClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseInfo city = activity.cityAdapter.getRecord(position);
        String cityName = (String) city.getValue("name");
        UserPrefs.getInstance().setCityName(cityName);
        // The same cityId value goes to both the city code and the city id, so the two keys agree
        // after a pick.
        UserPrefs.getInstance().setCityCode((String) city.getValue("cityId"));
        UserPrefs.getInstance().setCityId((String) city.getValue("cityId"));
        // setResult must come before finish() for the code to reach the caller.
        activity.setResult(201);
        activity.finish();
    }
}
