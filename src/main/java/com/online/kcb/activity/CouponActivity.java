/*
 * Lists the user's coupons and lets the user redeem a code; when the boolean extra is set, tapping
 * a usable coupon returns it to the caller. The base list activity requests the list with the
 * command from getRequestCmd, and redemption results come back to update as TaskInfo objects.
 */
package com.online.kcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.tool.zcb.view.SimpleInputView;
import com.tool.zcb.view.TitleViewSimple;

import org.common.util.LogUtil;
import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;

public class CouponActivity extends BaseListActivity {
    boolean pickMode;

    @Override
    protected BaseListAdapter createAdapter() {
        // Binds each item's "price", "name" and "validity" values to the matching row views, in
        // that order.
        BaseListAdapter adapter = new BaseListAdapter(items, R.layout.item_coupon, new int[]{
                R.id.coupon_fee_value,
                R.id.coupon_name,
                R.id.coupon_vilidity
        }, new String[]{
                "price",
                "name",
                "validity"
        }, this);

        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_coupon);

        // Pick mode comes from the launching intent and defaults to plain browsing.
        pickMode = getIntent().getBooleanExtra(getString(R.string.tag_key_boolean), false);

        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        titleView.setTitleBar(R.drawable.btn_back, null, getString(R.string.title_coupon));
        titleView.setOnTitleActed(this);

        SimpleInputView inputView = (SimpleInputView) findViewById(R.id.simpleInputView);

        // The input view submits its entry with the "exchange_coupons" command, whose result
        // update handles.
        inputView.setInputConfig("exchange_coupons", "输入兑换码", "兑换");
    }

    @Override
    protected String getRequestCmd() {
        return "query_coupons_list";
    }

    @Override
    public void update(Observable observable, Object data) {
        LogUtil.log(Log.WARN, tag, "update");

        if (data != null && data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;
            LogUtil.log(Log.WARN, tag, "result.getUrl():" + result.getName());
            if ("exchange_coupons".equals(result.getName())) {

                hideLoading();
                // Priority 0 marks success, which posts a list refresh; otherwise result.getUrl()
                // holds the text shown to the user.
                if (result.getPriority() == 0) {
                    // 成功;
                    HBaseApp.post(new CouponRefreshTask(this));
                } else {
                    ToastUtil.show(this, result.getUrl());
                }
            }
            // Every TaskInfo, redemption or not, is also passed on to the base list handling.
            super.update(observable, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(pickMode){
            // Adapter positions run one ahead of items, e.g. tapping position 3 selects items[2].
            int index = position-1;
            BaseInfo item = items.get(index);

            String couponStatus = (String) item.getValue("status");
            // Only coupons whose status is exactly "0" can be picked; missing, empty or other
            // statuses are rejected with a toast.
            if (StringUtil.isEmpty(couponStatus) || !"0".equals(couponStatus)) {

                ToastUtil.show(this,"请选择可使用的优惠券");
                return;
            }
            // Returns the launching intent itself with the chosen coupon added, so the caller gets
            // its own extras back too.
            Intent intent = getIntent();
            intent.putExtra(getString(R.string.tag_key_obj), item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onclick_exchange(View v){

    }
}
