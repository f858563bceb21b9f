/*
 * Writes the reverse-geocoded address into both of MarkActivity's text fields, detailText and
 * addressText.
 */
package com.online.kcb.activity;

class ShowAddressRunnable implements Runnable {

	ShowAddressRunnable(ReverseGeocodeThread task, String address) {
		this.task = task;
		this.address = address;
	}

	public void run() {
		task.activity.detailText.setText(address);
		task.activity.addressText.setText(address);
	}

	final ReverseGeocodeThread task;
	private final String address;
}
