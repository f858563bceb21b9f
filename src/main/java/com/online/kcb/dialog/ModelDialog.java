/*
 * Builds a two-button dialog with a title and an editable message from one inflated layout, and
 * forwards left and right clicks to a ButtonListener. Callers construct it, call setTexts and
 * setListener, then show it. dismiss empties the layout, so showing the same instance again
 * displays no buttons or text.
 */
package com.online.kcb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.online.kcb.R;

public class ModelDialog extends Dialog implements View.OnClickListener {

	public interface ButtonListener {
		void onLeftClick();

		void onRightClick();
	}

	private static int theme = R.style.ModelDialog;

	private ViewGroup contentView;
	private Button leftButton;
	private Button rightButton;
	private EditText messageInput;
	private TextView titleView;
	private ButtonListener listener;

	public ModelDialog(Context context, int themeResId) {
		super(context, themeResId);
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_model, null);
		messageInput = (EditText) contentView.findViewById(R.id.et_message);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		rightButton = (Button) contentView.findViewById(R.id.btn_right);
		leftButton = (Button) contentView.findViewById(R.id.btn_left);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * A null left keeps the layout's own button text, while a null right hides the right button
	 * entirely. message and title are set even when null.
	 */
	public void setTexts(String left, String right, String message, String title) {
		if (left != null) {
			leftButton.setText(left);
		}

		if (right != null) {
			rightButton.setText(right);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		messageInput.setText(message);
		titleView.setText(title);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (contentView != null) {
			contentView.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		// listener is used without a null check, so setListener must be called before either
		// button can be clicked. The buttons do not dismiss the dialog themselves; the listener
		// has to.
		switch (v.getId()) {
		case R.id.btn_right:
			listener.onRightClick();
			break;
		case R.id.btn_left:
			listener.onLeftClick();
			break;
		case R.id.btn_close:
			ModelDialog.this.dismiss();
			break;
		}
	}

}
