// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu map SDK): holds the result
// listener until destroyed. The app asks it for no search (its address lookups go through
// HttpManager.reverseGeocode), so it has no search of its own.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
