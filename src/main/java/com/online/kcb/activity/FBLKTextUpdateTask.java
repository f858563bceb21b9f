package com.online.kcb.activity;

import org.common.util.StringUtil;

/**
 * Runnable that writes a looked-up address into the address view, and also into the spot-name view
 * when that field is still empty.
 */
class FBLKTextUpdateTask implements Runnable {
	private final String text;
	final FBLKActivity.AddressLookupThread parent;

	FBLKTextUpdateTask(FBLKActivity.AddressLookupThread parent, String text) {
		this.parent = parent;
		this.text = text;
	}

	public void run() {
		parent.activity.addressView.setText(text);
		// A spot name the user has already entered is left unchanged.
		if (StringUtil.isEmpty(parent.activity.spotNameView.getText().toString())) {
			parent.activity.spotNameView.setText(text);
		}
	}
}
