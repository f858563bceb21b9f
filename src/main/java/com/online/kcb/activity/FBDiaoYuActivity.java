/*
 * Lets the user submit a phone number to be marked as suspect. The input view sends it with the
 * "sign_suspect_phone" command, and update hands that result, success or failure, to a posted
 * task.
 */
package com.online.kcb.activity;

import android.os.Bundle;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.SimpleInputView;
import com.tool.zcb.view.TitleViewSimple;

import java.util.Observable;

// 公布钓鱼电话
public class FBDiaoYuActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu);
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        titleView.setTitleBar(R.drawable.btn_back, null, "公布钓鱼电话");
        titleView.setOnTitleActed(this);

        SimpleInputView inputView = (SimpleInputView) findViewById(R.id.simpleInputView);

        inputView.setInputConfig("sign_suspect_phone", "请输入电话号码", "添加");
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;
            if ("sign_suspect_phone".equals(result.getName())) {

                // Posting moves result handling out of the observer callback and onto the app's
                // handler.
                HBaseApp.post(new FBDiaoYuResultTask(this,result));
            }
        }
    }
}
