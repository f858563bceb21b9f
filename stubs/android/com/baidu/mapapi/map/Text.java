// Stand-in for com.baidu.mapapi.map.Text (Baidu map SDK): a text label at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

    private final String text;
    private final LatLng position;
    final int bgColor;
    final int fontColor;
    final int fontSize;
    final float rotate;

    Text(String text, LatLng position, int bgColor, int fontColor, int fontSize, float rotate) {
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.rotate = rotate;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
