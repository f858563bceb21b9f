/*
 * Lets callers empty a layout without touching the ViewGroup directly; clear() does nothing while
 * the field is null.
 */
package com.online.kcb.manager;

import android.view.ViewGroup;

/**
 * 持有一个ViewGroup, clear() 时移除其全部子View.
 */
public class ViewContainer
{

    private ViewGroup container;

    public void clear()
    {
        if (container != null)
        {
            container.removeAllViews();
        }
    }

}
