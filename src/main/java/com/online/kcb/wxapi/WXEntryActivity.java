/*
 * Takes all its behaviour from the Umeng WeChat callback activity it extends.
 */
package com.online.kcb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity 

{
	
}
