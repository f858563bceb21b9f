/*
 * Lets the user switch push messages on or off. onCreate leaves at once when no user is signed in.
 * Otherwise initViews sets the checkbox from the user record and attaches the listener, and
 * showSettings then sets it again from UserPrefs. Each change is saved to UserPrefs and also
 * enables or disables the push agent.
 */
package com.online.kcb.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.config.UserPrefs;
import com.tool.zcb.view.TitleViewSimple;
import com.umeng.message.UmengRegistrar;

import java.util.Observable;

/**
 * 设置界面
 * 
 * 
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox messageCheckBox;

    /**
     * The listener is attached before showSettings runs. If the saved preference differs from the
     * user record's recevieMsgFlag, the setChecked call in showSettings fires onCheckedChanged,
     * which applies the preference to the push agent.
     */
    private void initViews() {
        // 顶部控件
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        // 查找其余
        messageCheckBox = (CheckBox) findViewById(R.id.cb_message);
        // 设置初始值
        messageCheckBox.setChecked("0".equals(MyApplication.getInstance().getUserInfo().getValue("recevieMsgFlag")));
        // 设置事件
        messageCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 显示标题和接收状态
     */
    private void showSettings() {
        titleView.setTitleBar(R.drawable.btn_back, null, "设置");
        titleView.setOnTitleActed(this);

        // 显示接收状态
        messageCheckBox.setChecked(UserPrefs.getInstance().isReceive());
    }

    /**
     * 判断用户是否开启接收推送消息
     * 
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 保存标志
        UserPrefs.getInstance().setReceive(isChecked);
        // 开启推送
        if (isChecked) {
            MyApplication.getInstance().getPushAgent().enable(MyApplication.getInstance().enableCallback);
        } else { // 关闭操作：如果已经开启，则进行关闭操作
            // Disabling is skipped when the agent is neither enabled nor registered.
            if (MyApplication.getInstance().getPushAgent().isEnabled() || UmengRegistrar.isRegistered(this)) {
                MyApplication.getInstance().getPushAgent().disable(MyApplication.disableCallback);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the screen finishes before setContentView, because initViews
        // reads the user record.
        if (MyApplication.getInstance().getUserInfo() == null) {
            finish();
            return;
        }
        // 设置内容
        setContentView(R.layout.activity_setting);
        // 初始化控件
        initViews();
        // 显示设置
        showSettings();
    }

    @Override
    public void update(Observable observable, Object param) {

    }

}
