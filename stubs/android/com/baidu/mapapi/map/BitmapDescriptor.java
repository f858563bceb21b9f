// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK): the picture of a marker,
// kept as the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    /**
     * Only the resource id is kept; no Bitmap is decoded, unlike the SDK.
     */
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
