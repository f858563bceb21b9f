/*
 * Dialog-style activity for the app-update flow, configured from the "taskid", "isforce" and
 * "detail" extras in both onCreate and onNewIntent. setupToast picks the button labels and message
 * for each toastId. onClick either starts VersionDownService (type 2 to download, type 3 to
 * install) or closes the dialog. When it closes, it tells EventHub 201 for a forced update and 200
 * otherwise, which is what SplashActivity waits for. MyApplication's updateToastShowing flag is
 * true from onCreate until onDestroy. In forced mode back exits the app.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.manager.EventHub;
import com.online.kcb.service.VersionDownService;

import java.util.Observable;

public class UpdateToastActivity extends BaseActivity implements View.OnClickListener{
    String TAG="UpdateToastActivity";
    private int toastId;
    private TextView contentView;
    private EditText descView;
    private String detail;
    private Button leftButton;
    private Button rightButton;
    /**
     * Extra toastId handled beside the numeric cases in both switches. It shows the install button
     * and then runs the install path.
     */
    private final int msgInstall = 1101;
    private boolean isForce = false;  

    @Override
    public void update(Observable observable, Object data) {
    
    }
    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        descView = (EditText) findViewById(R.id.tv_desc);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }
    /**
     * The description is hidden first, so re-rendering, for example from 110 to 114, never keeps
     * an old description visible.
     */
    private void setupToast() {
        descView.setVisibility(View.GONE);
        org.common.util.LogUtil.log(Log.ERROR, TAG,
                "initData()  toastId:" + toastId);
        switch (toastId) {
        case 110:
            // A forced update shows a single button and hides the way out that the right button
            // gives.
            if(isForce){
                leftButton.setText(R.string.dialog_update_toast_force_button);
                rightButton.setVisibility(View.GONE);
                contentView.setText(R.string.update_version_force_new);
            }
            else{
                leftButton.setText(getString(R.string.dialog_update_toast_left_button));
                rightButton.setText(getString(R.string.dialog_update_toast_right_button));
                contentView.setText(R.string.update_version_have_new);
            }
            // The detail text is shown only when it is non-empty. setSelection(0) puts the cursor
            // at its start, so the text opens at the top.
            if(detail!=null && !detail.equals("")  ){
                descView.setVisibility(View.VISIBLE);
                descView.setText(detail);
                descView.setSelection(0);
            }            
            break;
        case 111:
            leftButton.setText(R.string.ok);
            rightButton.setVisibility(View.GONE);
            contentView.setText(R.string.update_version_have_no_new);
            break;
        case 112:
            leftButton.setText(R.string.ok);
            rightButton.setVisibility(View.GONE);
            contentView.setText(R.string.update_version_fail);
            break;
        case 113:// 安装软件
            leftButton.setText(getString(R.string.ok));
            rightButton.setText(getString(R.string.cancel));
            contentView.setText(R.string.update_version_install_apk);
            break;
        case 114:
            leftButton.setText(getString(R.string.ok));
            rightButton.setText(getString(R.string.cancel));
            contentView.setText(R.string.update_version_install_apk);
            break;
        case 116:
           
            leftButton.setText(R.string.ok);
            rightButton.setVisibility(View.GONE);
            contentView.setText(R.string.update_version_fail);
            break;
        case msgInstall:
           
            leftButton.setText(R.string.dialog_update_toast_install_button);
            rightButton.setVisibility(View.GONE);
            contentView.setText(R.string.update_version_force_new);
            break;
        // An unknown id notifies 200 and closes the dialog, so whoever waits on EventHub continues
        // as normal.
        default:
            org.common.util.LogUtil.log(Log.ERROR, TAG,
                    " initData() unknown message finish toastId:" + toastId);
            EventHub.getInstance().notifyData(Integer.valueOf(200));
            UpdateToastActivity.this.finish();
            return;
        }
        
    }

    @Override
    public void onClick(View v) {
        org.common.util.LogUtil.log(Log.WARN, TAG,
                "onClick:" + toastId);
        switch (v.getId()) {
        case R.id.btn_right:
            org.common.util.LogUtil.print(TAG, "onclick:btn_right");
            // The right button always closes the dialog: 201 when forced, 200 otherwise.
            if(isForce){
                EventHub.getInstance().notifyData(Integer.valueOf(201));
            }
            else{
                EventHub.getInstance().notifyData(Integer.valueOf(200));}
            UpdateToastActivity.this.finish();
            break;
        case R.id.btn_left:
            org.common.util.LogUtil.print(TAG, "btn_left");
            switch (toastId) {
  
            case 110:
               
                org.common.util.LogUtil.log(Log.WARN, TAG,
                        "onClick  MESSAGE_HAVE_NEW_VERSION:" + toastId);

               
                // If the package is already downloaded, the same dialog switches to 114 (install)
                // in place and returns without notifying EventHub.
                if (VersionDownService.isApkDownloaded()) {
                    toastId = 114;
                    org.common.util.LogUtil.log(Log.WARN, TAG,
                            "onClick  MESSAGE_FILE_IS_EXIST:" + toastId);
                    initViews();
                    setupToast();
                    return;

                } else {
                    org.common.util.LogUtil.log(Log.WARN,
                            TAG,
                            "onClick  MESSAGE_HAVE_NEW_VERSION DOWN_APP:");
                    Intent serviceIntent = new Intent(this,
                            VersionDownService.class);
                    // For a non-forced update the download continues in the service while the code
                    // after the switch notifies 200 and closes the dialog.
                    serviceIntent.putExtra("type", 2);// type 2: 直接下载新版本
                    startService(serviceIntent);

                    if (isForce) {
                        EventHub.getInstance().notifyData(Integer.valueOf(201));
                        UpdateToastActivity.this.finish();
                    }
                }
                break;
            // The install cases start the service and return, so the dialog stays open and nothing
            // is sent to EventHub.
            case 113:
            case 114:
            case msgInstall:
                org.common.util.LogUtil.log(Log.WARN, TAG,
                        "onClick  INSTALL_APK:" + toastId);
                Intent serviceIntent = new Intent(this,
                        VersionDownService.class);
                serviceIntent.putExtra("type", 3);// type 3: 安装版本
                startService(serviceIntent);
                return;
            }
            // Reached by 110 after a download starts and by the ids with no case here, such as
            // 111, 112 and 116. It closes the dialog with 201 when forced and 200 otherwise.
            if(isForce){
                EventHub.getInstance().notifyData(Integer.valueOf(201));
                UpdateToastActivity.this.finish();
            }
            else{
               
                EventHub.getInstance().notifyData(Integer.valueOf(200));
                UpdateToastActivity.this.finish();
            }
          
            break;
        }

        
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        setContentView(R.layout.activity_update_toast);
        // Marks the dialog as showing for the rest of the app; onDestroy clears the flag.
        MyApplication.getInstance().setUpdateToastShowing(true);

       
        toastId = getIntent().getIntExtra("taskid",0);
        isForce = getIntent().getBooleanExtra("isforce",false);
        detail = getIntent().getStringExtra("detail");
        // A missing "taskid" defaults to 0, which closes the dialog at once with 200.
        if(toastId!=0){
            initViews();
            setupToast();    
        }
        else{
            EventHub.getInstance().notifyData(Integer.valueOf(200));
            UpdateToastActivity.this.finish();
        }
        
    }
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().setUpdateToastShowing(false);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            // Back never closes the dialog. In forced mode it exits the whole app instead.
            if(isForce){
                MyApplication.getInstance().exitApp();
            }
            return true;
            
         }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, so a re-launch replaces the dialog's
        // contents instead of keeping the old ones.
        setIntent(intent);

        toastId = getIntent().getIntExtra("taskid",0);
        isForce = getIntent().getBooleanExtra("isforce",false);
        detail = getIntent().getStringExtra("detail");
        if(toastId!=0){
            initViews();
            setupToast();    
        }
        else{
            EventHub.getInstance().notifyData(Integer.valueOf(200));
            UpdateToastActivity.this.finish();
        }
    }
}
