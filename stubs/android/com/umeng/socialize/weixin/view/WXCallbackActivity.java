// Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share SDK): the screen
// WeChat answers to. There is no WeChat here to hand an answer on from, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
