/*
 * A text box with a button that, on click, puts the typed text into a BaseInfo under a key chosen
 * by the request type, shows the hosting activity's loading view and submits a RequestTask.
 * setInputConfig should run first so that requestType is set. setRequestData can seed or replace
 * the map that goes out with each request.
 */
package com.tool.zcb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.online.kcb.R;
import com.online.kcb.activity.BaseActivity;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.database.BaseInfo;

import org.common.util.StringUtil;

/**
 * 简单的通用性的输入框，留有请求服务器值的接口
 */
public class SimpleInputView extends LinearLayout implements View.OnClickListener {
    private EditText inputEdit;
    private Button submitButton;
    private Context context;
    private String logTag = "SimpleInputView";
    /**
     * Picks the field key in onClick and is also the task type handed to RequestTask; it stays
     * null until setInputConfig runs.
     */
    String requestType;
    private BaseInfo requestData;

    public SimpleInputView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public SimpleInputView(Context context,AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    public SimpleInputView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root's XML layout params are not
        // applied; it then becomes this layout's child.
        View view = inflater.inflate(R.layout.view_simple_input,null);
        addView(view);
        // Looked up through this view after addView, so both ids must exist in view_simple_input.
        inputEdit = (EditText)findViewById(R.id.simple_input_edit);
       submitButton = (Button)findViewById(R.id.simple_input_button);
        submitButton.setOnClickListener(this);
    }

    /**输入框初始化
     * @param requestType 请求类型
     * @param hint 输入框hint
     * @param buttonText button 显示的内容*/
    public void setInputConfig(String requestType,String hint,String buttonText){
        this.requestType = requestType;
        inputEdit.setHint(hint);
        submitButton.setText(buttonText);
    }

    public void setText(String text){
        inputEdit.setText(text);
    }

    public void setButtonText(String text){
        submitButton.setText(text);
    }

    public void setHint(String hint){
        inputEdit.setHint(hint);
    }

    public void setRequestData(BaseInfo inputData){
        this.requestData = inputData;
    }
    
    public BaseInfo getRequestData(){
    	return requestData;
    }

    @Override
    public void onClick(View v) {

        String input = inputEdit.getText().toString();
        // Nothing is sent when StringUtil.isEmpty(input) holds.
        if(StringUtil.isEmpty(input)){
            return;
        }
        // Stays null when requestType matches none of the checked types, and put is then called
        // with a null key.
        String key = null;

        // Created once and kept, so values from setRequestData or earlier clicks go along with
        // later requests.
        if(requestData == null){
            requestData = new BaseInfo();
        }

        if("sign_suspect_phone".equals(requestType)){
            key = "suspect_phone";
        }else if("query_suspect_phone".equals(requestType)){
            key = "phone";
        }else if("query_suspect_phone".equals(requestType)){
            key = "invite_code";
        }else if("publish_comment".equals(requestType)){
            key = "comment_content";
        }else if("exchange_coupons".equals(requestType)){
            key = "invite_code";
        }

        requestData.put(key, input);

        ((BaseActivity)context).showLoading();

        // A new task is made per click, but the same requestData object goes with each one, so
        // repeated clicks send every entry added so far.
        new RequestTask(requestType,requestData).submit();

    }
}
