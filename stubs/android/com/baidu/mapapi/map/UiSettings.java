// Stand-in for com.baidu.mapapi.map.UiSettings (Baidu map SDK): the map's gesture switches.
package com.baidu.mapapi.map;

public final class UiSettings {

    /**
     * Nothing reads this flag, so unlike in the SDK it never changes the map's gestures.
     */
    private boolean overlookingGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
