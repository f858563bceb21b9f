/*
 * Registers the app with the WeChat API each time this receiver gets a broadcast, creating a fresh
 * API instance for every broadcast.
 */
package com.online.kcb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//微信注册
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
