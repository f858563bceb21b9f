/*
 * Empty abstract layer over BaseAdapter that BaseListAdapter builds on.
 */
package com.online.kcb.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractListAdapter extends BaseAdapter {
	
}
