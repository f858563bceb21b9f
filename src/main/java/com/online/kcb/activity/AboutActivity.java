/*
 * Builds the about screen: findViews binds the title bar and the version text, then setupViews
 * gives the title a back icon and writes the app name, the letter V and MyApplication's version
 * name into the text.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.tool.zcb.view.TitleViewSimple;

public class AboutActivity extends BaseActivity {
	TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViews();
		setupViews();
	}

	private void findViews() {
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		versionText = (TextView) findViewById(R.id.version);
	}

	private void setupViews() {
		titleView.setTitleBar(R.drawable.btn_back, null, getString(R.string.title_about));
		titleView.setOnTitleActed(this);
		versionText.setText(getString(R.string.app_name) + "V"
				+ MyApplication.getInstance().getVersionName());
	}

}
