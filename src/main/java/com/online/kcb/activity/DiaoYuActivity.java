/*
 * Looks up a suspect phone number and shows how often it has been queried and marked. The input
 * view submits "query_suspect_phone" and update receives the result. update merges the server
 * fields into the request's tag object, keeps it as queryRecord and posts a task that redraws the
 * result panel. Toggling the checkbox publishes a mark for the current record with
 * "publish_marker", and the right title button opens the screen for publishing numbers.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.SimpleInputView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

// 钓鱼电话查询
public class DiaoYuActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Hidden until a query succeeds; showResult fills it from queryRecord.
     */
    private View resultLayout;
    private TextView queryNumText;
    private TextView signNumText;
    private CheckBox selectBox;
    /**
     * The last successful query, holding the request fields merged with the server reply,
     * including "query_num" and "sign_num".
     */
    BaseInfo queryRecord;
    boolean showSelect;
    /**
     * While true, checkbox changes send no request, so the box can be set without publishing.
     */
    boolean ignoreCheck = false;

    public void showResult() {

        // With no record the whole panel is hidden, which is the state onCreate starts in.
        if (queryRecord == null)
            resultLayout.setVisibility(View.GONE);
        else {
            resultLayout.setVisibility(View.VISIBLE);
            queryNumText.setText((String) queryRecord.getValue("query_num"));
            signNumText.setText((String) queryRecord.getValue("sign_num"));
        }
    }

    @Override
    public void onRightClicked() {

        startActivity(new Intent(this, FBDiaoYuActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (ignoreCheck)
            return;

        // A change before any successful query does nothing.
        if (queryRecord != null) {
            showLoading();

            new RequestTask("publish_marker", queryRecord).submit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haoma);
        showSelect = getIntent().getBooleanExtra(getString(R.string.tag_key_boolean), false);
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        titleView.setTitleBar(R.drawable.btn_back, "公布电话", "钓鱼电话查询");
        titleView.setOnTitleActed(this);

        resultLayout = findViewById(R.id.layout_result);
        signNumText = (TextView) findViewById(R.id.biaoji_num);
        queryNumText = (TextView) findViewById(R.id.chaxun_num);
        selectBox = (CheckBox) findViewById(R.id.cb_select);
        selectBox.setVisibility(View.GONE);
        selectBox.setOnCheckedChangeListener(this);

        SimpleInputView inputView = (SimpleInputView) findViewById(R.id.simpleInputView);

        inputView.setInputConfig("query_suspect_phone", "请输入需要查询的电话", "查验");

        showResult();
    }

    @Override
    public void update(Observable observable, Object data) {
        LogUtil.log(Log.WARN, tag, "update");

        if (data != null && data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;

            LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
            if ("query_suspect_phone".equals(result.getName())) {

                hideLoading();
                if (result.getPriority() == 0) {
                    BaseInfo info = (BaseInfo) result.getResult();
                    BaseInfo requestTag = (BaseInfo) result.getTag();
                    if (requestTag != null) {
                        // The server's fields are copied onto the original request object, so the
                        // record keeps both the number asked about and the counts.
                        requestTag.mergeFrom(info);
                        queryRecord = requestTag;

                        HBaseApp.post(new DiaoYuShowResultTask(this));
                    }else {
                        HBaseApp.post(new DiaoYuMessageTask(this,result));
                    }
                } else {
                    ToastUtil.show(this, result.getUrl());
                }
            } else if ("publish_marker".equals(result.getName())) {
                hideLoading();
                // Hides the loading shown in onCheckedChanged and hands the publish result,
                // success or failure alike, to a posted task.
                HBaseApp.post(new DiaoYuResultTask(this, result));
            }
        }
    }
}
