/*
 * Wraps one inflated layout in a PopupWindow as wide as its parent and as tall as its content.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window showing the given layout, inflated with the caller's context so that the
 * layout's android:onClick handlers reach the activity. It does not take focus, so the back key
 * still reaches the activity, which dismisses it.
 */
public class LayoutPopupWindow extends PopupWindow {

    public LayoutPopupWindow(Context context, int layoutId) {
        // Inflated with a null parent, so the layout root's own width and height are dropped; the
        // sizes passed here size the popup instead.
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
