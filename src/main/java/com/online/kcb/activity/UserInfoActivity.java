/*
 * Shows another user's profile. onCreate reads that user's record from the intent extras, displays
 * it at once, then requests query_friend_info with the record's user_id. update receives the
 * response. It merges the response tag into the same record and posts UserInfoRefreshTask, or
 * posts UserInfoResultTask when the tag is null. A non-zero priority only shows the message in a
 * toast.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.CircleImageView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity {

	private RatingBar ratingBar;
	private CircleImageView ivHead;
	TextView tvAge,tvSignature;
	private TextView tvUsername, tvPhone;
	BaseInfo userInfo;
	
	private void initViews() {
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		titleView.setOnTitleActed(this);
		ratingBar = (RatingBar) findViewById(R.id.rb_xinyong);
		
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		ivHead = (CircleImageView) findViewById(R.id.iv_tip);
		tvAge = (TextView) findViewById(R.id.button_age);
		tvSignature = (TextView) findViewById(R.id.button_gxqm);
		
	}
	/**
	 * The name falls back from nick_name to user_nickname when blank and also becomes the title.
	 * The phone field is hidden, and a blank grade_name gives a rating of zero.
	 */
	final void showUserInfo(){
		if(userInfo != null){
			String username = (String) userInfo.getValue("nick_name");
			if(StringUtil.isBlank(username)){
				username = (String) userInfo.getValue("user_nickname");
			}
			titleView.setTitleBar(R.drawable.btn_back,null,username);
			tvUsername.setText(username);
			tvPhone.setVisibility(View.INVISIBLE);
			String grade = (String) userInfo.getValue("grade_name");
			if(!StringUtil.isBlank(grade)){
				// grade_name must be numeric text, so "3.5" rates 3.5; other text throws
				// NumberFormatException.
				float rating = Float.valueOf(grade);
				ratingBar.setRating(rating);
			}else{
				ratingBar.setRating(0);
			}
			tvSignature.setText((String) userInfo.getValue("signature"));
			String headUrl = (String) userInfo.getValue("user_head_url");
			// The head image is loaded only for a non-blank URL.
			if(!StringUtil.isBlank(headUrl)){
				displayImage(ivHead, headUrl);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// The intent must carry extras with the serialized user under the tag_key_obj key.
		// showUserInfo runs before the query, so the passed-in fields appear right away.
		Bundle bundle = getIntent().getExtras();
		userInfo = (BaseInfo) bundle.getSerializable(getString(R.string.tag_key_obj));
		initViews();
		showUserInfo();
		
		//然后去取用户的详细信息
		BaseInfo bodyInfo = new BaseInfo();
		bodyInfo.put("friend_id", userInfo.getValue("user_id"));
		new RequestTask("query_friend_info", bodyInfo).submit();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		LogUtil.log(Log.WARN, tag, "update");
		// Null and non-TaskInfo notifications are ignored, and only query_friend_info responses
		// are handled.
		if (data == null || !(data instanceof TaskInfo)) return;
		TaskInfo taskInfo = (TaskInfo) data;
		LogUtil.log(Log.WARN, tag, "result.getUrl():"+taskInfo.getUrl());
		if ("query_friend_info".equals(taskInfo.getName())) {
			if (taskInfo.getPriority() == 0) {
				BaseInfo result = (BaseInfo) taskInfo.getTag();
				if (result != null) {
					// Merging changes the same record that showUserInfo reads, so the posted
					// refresh can show the new fields.
					userInfo.mergeFrom(result);
					HBaseApp.post(new UserInfoRefreshTask(this));
				} else {
					HBaseApp.post(new UserInfoResultTask(this, taskInfo));
				}
			} else {
				ToastUtil.show(this, taskInfo.getMessage());
			}
		}
	}
}
