package com.online.kcb.activity;

import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.config.UserPrefs;
import com.online.kcb.database.BaseInfo;

class LocationItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LocationActivity activity;

    LocationItemClickListener(LocationActivity locationactivity) {
        activity = locationactivity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        BaseInfo baseinfo = activity.cityAdapter.getRecord(i);
        String cityName = (String) baseinfo.getValue("name");
        UserPrefs.getInstance().setCityName(cityName);
        UserPrefs.getInstance().setCityCode((String) baseinfo.getValue("cityId"));
        UserPrefs.getInstance().setCityId((String) baseinfo.getValue("cityId"));
        activity.setResult(201);
        activity.finish();
    }
}
