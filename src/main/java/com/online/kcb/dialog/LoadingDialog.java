/*
 * Shows a progress layout as a dialog. After each dismiss it posts a task that detaches the
 * spinner drawable and empties the layout.
 */
package com.online.kcb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;

import org.common.util.LogUtil;

public class LoadingDialog extends Dialog {

	/**
	 * Package-private so LoadingDismissTask can clear them; both are null after inflation fails or
	 * after the cleanup task has run.
	 */
	ProgressBar progressBar;
	ViewGroup container;

	/**
	 * themeResId is the Dialog theme. If inflation fails, container and progressBar stay null, and the
	 * dismiss task allows for that.
	 */
	public LoadingDialog(Context ctx, int themeResId) {
		super(ctx, themeResId);
		try {
			container = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.view_loading, null);
			progressBar = (ProgressBar) container.findViewById(R.id.load_progress);
			setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} catch (InflateException e) {
			LogUtil.debug("Dialog_loading", "");
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The view cleanup goes through HBaseApp.post, and only after the window has been
		// dismissed.
		HBaseApp.post(new LoadingDismissTask(this));
	}

}
