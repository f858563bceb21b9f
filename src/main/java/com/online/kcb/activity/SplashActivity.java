/*
 * Splash screen that shows its layout and, after a 200 ms delay, posts SplashInitTask to do the
 * start-up work. Results come back through update. The integer codes match the ones
 * UpdateToastActivity sends through EventHub: 200 moves on by sending msgEnter to SplashHandler,
 * and 201 just closes the splash. A "login" TaskInfo either posts SplashLoadResultTask on success
 * or opens LoginActivity. checkVersion resets the first-run preference flags whenever the stored
 * version name differs from the installed one.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Message codes for SplashHandler; update only sends msgEnter.
     */
    private final int msgEnter = 1001;
    private final int msgLogin = 1002;
    private final int msgSkip = 1003;
    private final int msgUpdate = 1004;

    private View splashLayout;
    Bitmap splashBitmap = null;
    Timer timer ;
   
    TimerTask timerTask  = new SplashTimerTask(this);
    Handler splashHandler = new SplashHandler(this);

    /**
     * On the first launch or after an upgrade, the stored "version" differs from the current name,
     * so the first-run flags are set back to true. The current name is always stored afterwards,
     * so the reset happens once per version.
     */
    final void checkVersion() {
        if (org.common.util.AppInfoUtil.getVersionName(this) != null
                && !org.common.util.AppInfoUtil.getVersionName(this).equals(
                        org.common.util.PrefsUtil.getString(this, "version"))) {
            org.common.util.PrefsUtil.putBoolean(this, "pre_is_first_home", true);
            org.common.util.PrefsUtil.putBoolean(this, "pre_is_first_play_list", true);
            org.common.util.PrefsUtil.putBoolean(this, "pre_is_first_main", true);
            org.common.util.PrefsUtil
                    .putBoolean(this, "pre_is_first_home", true);
            org.common.util.PrefsUtil.putBoolean(this, "pre_is_first_yewu_collect", true);
            org.common.util.PrefsUtil.putBoolean(this, "pre_is_first_regist", true);
        }
        org.common.util.PrefsUtil.putString(this, "version", org.common.util.AppInfoUtil.getVersionName(this));
    }

    /**
     * Finishes after starting the next screen, so the splash never stays in the back stack.
     */
    void launchActivity(Intent intent) {
        startActivity(intent);
        this.finish();
    }

    /**
     * Results are ignored here and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // pre_is_first_main is cleared on every start. checkVersion sets it back to true only when
        // the version changed.
        org.common.util.PrefsUtil.putBoolean(this,
                "pre_is_first_main", false);
        splashLayout =  findViewById(R.id.rl_layout);
        splashLayout.setVisibility(View.VISIBLE);
        
        // The start-up work is delayed by 200 ms and posted, not run inline, so the splash layout
        // gets drawn first.
        HBaseApp.postDelayed(new SplashInitTask(this), 200L);

    }

    @Override
    public void update(Observable observable, Object data) {
        org.common.util.LogUtil.log(Log.WARN, tag,
                "update");
        if (data!=null && data instanceof Integer) {
            int result = ((Integer)data).intValue();
            // Example: a non-forced update dialog closed with 200 makes this path send msgEnter
            // and then finish the splash.
            if (result == 200) {
                Message message = new Message();
                message.what = msgEnter;
                splashHandler.sendMessage(message);
                this.finish();
            }else if(result ==201){
                this.finish();
            }
        } 
        else if(data!=null && data instanceof TaskInfo){
            TaskInfo result = (TaskInfo) data;
            org.common.util.LogUtil.log(Log.WARN, tag,
                    "result.getUrl():" + result.getName());
            if ("login".equals(result.getName())) {
                // A priority of 0 is treated as success, as in the other activities. That path
                // returns early and skips super.update; a failed login opens LoginActivity and
                // still falls through to super.update.
                if(result.getPriority() ==0){
                    HBaseApp.post(new SplashLoadResultTask(this, result));
                    return;
                }else{
                    this.launchActivity(new Intent(this, LoginActivity.class));
                }
            }
        }
        super.update(observable, data);

    }

    @Override
    public void onUpdateStart() {
        timer.cancel();
    }

    @Override
    protected void onDestroy() {
        // The splash bitmap is recycled before super.onDestroy, so its pixel memory is freed with
        // the screen.
        org.common.util.BitmapUtil.recycle(splashBitmap);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave the splash screen with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            return true;
         }
        return super.onKeyDown(keyCode, event);
    }
    
    

}
