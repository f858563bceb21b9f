// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK): what addOverlay builds an
// overlay from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay build();
}
