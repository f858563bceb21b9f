/*
 * A plain LinearLayout that only keeps the Context it was created with and adds no drawing or
 * paging code of its own.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/* 自定义ViewPage分页控件 */
public class SlidingPageControlView extends LinearLayout {
	private Context context;

	public SlidingPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}
}
