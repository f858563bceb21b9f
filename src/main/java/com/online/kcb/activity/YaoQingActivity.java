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
import com.umeng.socialize.bean.ax;
import com.umeng.socialize.bean.p;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Observable;

public class YaoQingActivity extends BaseActivity{

	TextView inviteCodeView;
	ImageView qrImage;
	com.umeng.socialize.weixin.a.a_2 weixinShare;
	com.umeng.socialize.weixin.a.a_2 weixinCircleShare;
	String qrCodeUrl;
	String shareUrl;
	View shareMenu;
	/**
	 * Share type codes for shareTo. Any other value builds the image but no content.
	 */
	final int typeWeixin = 1;
	final int typeWeixinCircle = 2;
	final int typeSina = 3;
	

	com.umeng.socialize.b.b.a_2.c shareListener = new YaoQingShareListener(this);
	public String shareTag = "com.umeng.share";
	private com.umeng.socialize.b.f shareApi = com.umeng.socialize.b.e.a(shareTag);
	private p platform = p.SINA;
	
	private void initImageConfig() {
		inviteCodeView = (TextView) findViewById(R.id.simple_input_edit);
		qrImage = (ImageView) findViewById(R.id.iv_yaoqing);
		titleView = (TitleViewSimple) findViewById(R.id.titleview);
		shareMenu = findViewById(R.id.share_menu);
		shareMenu.setVisibility(View.GONE);
	}

	/**
	 * Builds the content for one target from qrCodeUrl and shareUrl. WeChat gets a fixed intro
	 * text, while moments and Sina get "来自" + app name + shareUrl.
	 */
	private void shareTo(int type){
		UMImage umImg = new UMImage(this,qrCodeUrl);  
		switch (type){
		case typeWeixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();    
			weixinContent.c("介绍一个非常好用的软件给你");    
			weixinContent.a(getString(R.string.app_name_share));    
			weixinContent.a((UMediaObject) umImg);    
			weixinContent.b(shareUrl);       
			shareApi.a(weixinContent);
			break;
		case typeWeixinCircle:
			CircleShareContent circleMedia = new CircleShareContent();    
			circleMedia.c("来自"+getString(R.string.app_name)+shareUrl);    
			circleMedia.a(getString(R.string.app_name_share));    
			circleMedia.a((UMediaObject) umImg);    
			circleMedia.b(shareUrl);        
			shareApi.a(circleMedia);
			break;
		case typeSina:
			shareApi.a().a(new com.umeng.socialize.f.a_2());
			SinaShareContent sinaContent = new SinaShareContent();    
			sinaContent.c("来自"+getString(R.string.app_name)+shareUrl);    
			sinaContent.b(shareUrl);    
			sinaContent.a(umImg);  
			shareApi.a(sinaContent);
			break;
		}
	}
	
	/**
	 * Reads the invite code, QR code URL and share URL from the logged-in user's info. qrCodeUrl
	 * must be set here before any share, since shareTo builds its image from it.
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
		shareApi.a().a(p.WEIXIN,p.WEIXIN_CIRCLE,p.SINA);

	}
	
	private void initShare(){
		shareApi.a().a(new com.umeng.socialize.f.a_2());
		setupShareSdk();
	}
	
	/**
	 * Both WeChat handlers use the same id and secret. Only the moments one has b(true) set.
	 */
	private void setupShareSdk() {
		String wxAppId = "YOUR_WX_APP_ID";
		String wxAppSecret = "YOUR_WX_APP_SECRET";
		
		weixinShare = new com.umeng.socialize.weixin.a.a_2(this,wxAppId,wxAppSecret);
		weixinShare.f();
		
		weixinCircleShare = new com.umeng.socialize.weixin.a.a_2(this,wxAppId,wxAppSecret);
		weixinCircleShare.b(true);
		weixinCircleShare.f();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initImageConfig must run before initData, which writes into the views it looks up.
		setContentView(R.layout.activity_yaoqing);
		initImageConfig();
		initData();
	}
	
	/**
	 * Shows the share menu. Each platform button hides it again before sharing.
	 */
	public void onclick_fenxiang(View v){
		shareMenu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * shareTo runs before the share call for the same platform, so that call sees the content just
	 * built.
	 */
	public void onclick_wx(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeWeixin);
		shareApi.a(this,p.WEIXIN,shareListener);
	}
	public void onclick_wxpyq(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeWeixinCircle);
		shareApi.a(this,p.WEIXIN_CIRCLE,shareListener);
	}
	
	public void onclick_wb(View v){
		shareMenu.setVisibility(View.GONE);
		shareTo(typeSina);
		shareApi.a(this, p.SINA, shareListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);   
	     com.umeng.socialize.f.c ssoHandler = ax.b()
	                     .a(requestCode);    
	     if (ssoHandler != null){        
	    	 ssoHandler.a(requestCode, resultCode, data);    
	     }
	}

	@Override
	public void onRightClicked() {
	}
	
	/**
	 * Observer updates are not used on this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

}
