/*
 * Invitation screen that shows the current user's invite code and QR image. It shares the share
 * URL with that image to WeChat, WeChat Moments or Sina Weibo through the Umeng social SDK.
 * initData reads invitcode, qrcode and share_url from the application's user info, registers the
 * handlers and limits the platforms to these three. The share button only reveals a menu. Each
 * menu button hides the menu, builds that platform's content with shareTo, then posts the share.
 * onActivityResult passes results to the matching SSO handler.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.tool.zcb.view.TitleViewSimple;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Observable;

public class YaoQingActivity extends BaseActivity{

	TextView inviteCodeView;
	ImageView qrImage;
	UMWXHandler weixinShare;
	UMWXHandler weixinCircleShare;
	String qrCodeUrl;
	String shareUrl;
	View shareMenu;
	/**
	 * These fields are final with constant initializers, which lets them serve as case labels in
	 * shareTo.
	 */
	final int typeWeixin = 1;
	final int typeWeixinCircle = 2;
	final int typeSina = 3;
	

	/**
	 * Receives the outcome of every postShare call made on this screen.
	 */
	SnsPostListener shareListener = new YaoQingShareListener(this);
	public String shareTag = "com.umeng.share";
	/**
	 * Obtained for the shareTag descriptor and used here for configuration, share content and
	 * posting.
	 */
	private UMSocialService shareApi = UMServiceFactory.getUMSocialService(shareTag);
	private SHARE_MEDIA platform = SHARE_MEDIA.SINA;
	
	private void initViews() {
		inviteCodeView = (TextView) findViewById(R.id.simple_input_edit);
		qrImage = (ImageView) findViewById(R.id.iv_yaoqing);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		shareMenu = findViewById(R.id.share_menu);
		shareMenu.setVisibility(View.GONE);
	}

	/**
	 * Sets one share content on shareApi for the chosen type, and the following postShare sends
	 * it, so shareTo must run before each post. Every type wraps qrCodeUrl as the image and
	 * targets shareUrl. WeChat gets a fixed intro line and the share title. Moments and Weibo get
	 * text built from the app name followed by the URL. An unknown type leaves the previous
	 * content in place.
	 */
	private void shareTo(int type){
		UMImage umImg = new UMImage(this,qrCodeUrl);  
		switch (type){
		case typeWeixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();    
			weixinContent.setShareContent("介绍一个非常好用的软件给你");    
			weixinContent.setTitle(getString(R.string.app_name_share));    
			weixinContent.setShareMedia(umImg);    
			weixinContent.setTargetUrl(shareUrl);       
			shareApi.setShareMedia(weixinContent);
			break;
		case typeWeixinCircle:
			CircleShareContent circleMedia = new CircleShareContent();    
			circleMedia.setShareContent("来自"+getString(R.string.app_name)+shareUrl);    
			circleMedia.setTitle(getString(R.string.app_name_share));    
			circleMedia.setShareMedia(umImg);    
			circleMedia.setTargetUrl(shareUrl);        
			shareApi.setShareMedia(circleMedia);
			break;
		case typeSina:
			// The Sina case registers a new SinaSsoHandler again before setting its content.
			shareApi.getConfig().setSsoHandler(new SinaSsoHandler());
			SinaShareContent sinaContent = new SinaShareContent();    
			sinaContent.setShareContent("来自"+getString(R.string.app_name)+shareUrl);    
			sinaContent.setTargetUrl(shareUrl);    
			sinaContent.setShareImage(umImg);  
			shareApi.setShareMedia(sinaContent);
			break;
		}
	}
	
	/**
	 * initViews must have run first, and the application must hold user info. The QR image is
	 * requested before the share setup and the platform list.
	 */
	private void initData() {
		BaseInfo udata = MyApplication.getInstance().getUserInfo();
		titleView.setTitleBar(R.drawable.btn_back, null, getString(R.string.title_yaoqing));
		titleView.setOnTitleActed(this);

		inviteCodeView.setText((String) udata.getValue("invitcode"));
		qrCodeUrl = (String) udata.getValue("qrcode");
		shareUrl = (String) udata.getValue("share_url");
		displayImage(qrImage, qrCodeUrl);
		initShare();
		shareApi.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA);

	}
	
	private void initShare(){
		shareApi.getConfig().setSsoHandler(new SinaSsoHandler());
		setupShareSdk();
	}
	
	/**
	 * Both WeChat handlers use the same id and secret. Only the moments one has setToCircle(true) set.
	 */
	private void setupShareSdk() {
		String wxAppId = "YOUR_WX_APP_ID";
		String wxAppSecret = "YOUR_WX_APP_SECRET";
		
		weixinShare = new UMWXHandler(this,wxAppId,wxAppSecret);
		weixinShare.addToSocialSDK();
		
		weixinCircleShare = new UMWXHandler(this,wxAppId,wxAppSecret);
		weixinCircleShare.setToCircle(true);
		weixinCircleShare.addToSocialSDK();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, which writes into the views it looks up.
		setContentView(R.layout.activity_yaoqing);
		initViews();
		initData();
	}
	
	/**
	 * Only reveals the platform menu; the platform buttons below do the sharing.
	 */
	public void onclick_fenxiang(View v){
		shareMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each platform click hides the menu, fills content with shareTo, then posts to the matching
	 * SHARE_MEDIA, so the content and the target platform agree.
	 */
	public void onclick_wx(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeWeixin);
		shareApi.postShare(this,SHARE_MEDIA.WEIXIN,shareListener);
	}
	public void onclick_wxpyq(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeWeixinCircle);
		shareApi.postShare(this,SHARE_MEDIA.WEIXIN_CIRCLE,shareListener);
	}
	
	public void onclick_wb(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeSina);
		shareApi.postShare(this, SHARE_MEDIA.SINA, shareListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);   
	     // Only a request code with a registered SSO handler is forwarded for authorization; other
	     // codes just go to the superclass.
	     UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
	                     .getSsoHandler(requestCode);    
	     if (ssoHandler != null){        
	    	 ssoHandler.authorizeCallBack(requestCode, resultCode, data);    
	     }
	}

	/**
	 * This screen has no right title-bar action.
	 */
	@Override
	public void onRightClicked() {
	}
	
	/**
	 * This screen submits no requests of its own, so observer notifications are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

}
