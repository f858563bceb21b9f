/*
 * Package purchase screen built on BaseListActivity. It loads the "query_package_list" rows into a
 * list sized to show all of them. The user taps a package and may pick a coupon through
 * CouponActivity (request code 200), and showPrices recomputes the total after each change.
 * onclick_zhifu submits a "unified_order" request. update receives the reply, stores its "result"
 * as orderResult and posts TaoCanPaySuccessTask, or posts TaoCanPayFailTask on failure. sendWxPay
 * turns an order reply into a WeChat PayReq with a locally computed MD5 sign.
 */
package com.online.kcb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.adapter.BaseListAdapter;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.manager.RequestTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tool.zcb.view.TitleViewSimple;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class TaoCanActivity extends BaseListActivity {
    private IWXAPI wxApi;
    /**
     * Lower-case hex digits indexed 0 to 15, so md5 output is lower case until buildSign
     * upper-cases it.
     */
    private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    TextView couponNameView;
    TextView totalView;
    TextView discountView;
    BaseInfo selectedPackage;
    BaseInfo selectedCoupon;
    BaseInfo orderResult;

    /**
     * Maps a signed byte to 0..255 first, then splits it into two hex digits. Example: b = -1
     * becomes 255, giving d1 = 15 and d2 = 15, so the result is "ff".
     */
    private static String toHex(byte b) {
        int c = b;
        if (c < 0) {
            c = b + 256;
        }
        int d1 = c / 16;
        int d2 = c % 16;

        return new StringBuilder().append(hexDigits[d1]).append(hexDigits[d2])
                .toString();
    }

    /**
     * The string is hashed in charSet, or in the platform default when charSet is null or empty.
     * Any exception is swallowed: the method then returns the unhashed input copy, or null if data
     * was null.
     */
    public static String md5(final String data, final String charSet) {
        String result = null;
        try {
            result = new String(data);
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charSet == null || "".equals(charSet))
                result = bytesToHex(md.digest(result.getBytes()));
            else
                result = bytesToHex(md.digest(result.getBytes(charSet)));
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * A SortedMap makes the pairs come out in ascending key order. Empty or null values and the
     * "sign" and "key" entries are skipped, and the fixed key pair is appended last. Example:
     * {appid=a, noncestr=n, sign=s} hashes "appid=a&noncestr=n&key=…", and the MD5 is returned
     * upper case. Keys must be Strings or the cast throws.
     */
    public static String buildSign(String charSet, SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v) && !"sign".equals(k)
                    && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=YOUR_WXPAY_API_KEY");
        return md5(sb.toString(), charSet).toUpperCase();
    }

    private static String bytesToHex(final byte[] data) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            strBuffer.append(toHex(data[i]));
        }
        return strBuffer.toString();
    }

    /**
     * Fills a PayReq from the order reply, with the package value fixed to "Sign=WXPay". The
     * reply's own "sign" goes into params but buildSign skips it, so request.sign is always
     * recomputed here from the other six fields. wxApi must be registered in onCreate first.
     */
    void sendWxPay(BaseInfo data) {
        PayReq request = new PayReq();
        request.appId = (String) data.getValue("appid");
        request.partnerId = (String) data.getValue("partnerid");
        request.prepayId = (String) data.getValue("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr = (String) data.getValue("noncestr");
        request.timeStamp = (String) data.getValue("timestamp");

        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("appid", (String) data.getValue("appid"));
        params.put("noncestr", (String) data.getValue("noncestr"));
        params.put("partnerid", (String) data.getValue("partnerid"));
        params.put("prepayid", (String) data.getValue("prepayid"));
        params.put("timestamp", (String) data.getValue("timestamp"));
        params.put("package", "Sign=WXPay");
        params.put("sign", (String) data.getValue("sign"));
        request.sign = TaoCanActivity.buildSign("UTF-8", params);
        Log.d(tag, "request.sign:" + request.sign);
        wxApi.sendReq(request);
    }

    /**
     * Prices are whole-number strings: the package's "content" and the coupon's "price". Example:
     * content "30" with a coupon of "50" shows a discount of 50 and a total of ¥0, because a
     * negative result is clamped to 0.
     */
    private void showPrices() {
        if (selectedPackage == null) {
            totalView.setText("¥0");
            discountView.setText("0");
        } else {
            if (selectedCoupon == null) {
                totalView.setText("¥" + (String) selectedPackage.getValue("content"));
                discountView.setText("0");
            } else {
                int couponPrice = Integer.valueOf((String) selectedCoupon
                        .getValue("price"));
                int price = Integer.valueOf((String) selectedPackage
                        .getValue("content"));
                discountView.setText(String.valueOf(couponPrice));
                price = price - couponPrice;
                totalView.setText("¥" + (price <= 0 ? 0 : price));
            }

        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // Binds name, content and packageId to the name, price and checkbox views. The checkbox
        // column is keyed by packageId, the same value onItemClick passes to setSelection.
        return new BaseListAdapter(items, R.layout.item_taocan, new int[] {
                R.id.package_name, R.id.package_price, R.id.cb_select},
                new String[] { "name", "content",
                "packageId" }, this);
    }

    @Override
    protected void onResult(TaskInfo result, int reqType, int pageIndex) {
        super.onResult(result, reqType, pageIndex);
        // Gives the list exactly count × row height, for example 4 rows × 60 px = 240 px, so every
        // package row has room at once.
        int itemHeight = (int) this.getResources().getDimension(R.dimen.item_taocan_h);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getAdapter().getCount() * itemHeight);
        getListView().setLayoutParams(params);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_taocan);
        titleView = (TitleViewSimple) findViewById(R.id.titleview);

        titleView.setTitleBar(R.drawable.btn_back, null,
                getString(R.string.title_taocan));

        couponNameView = (TextView) findViewById(R.id.coupon_name);
        totalView = (TextView) findViewById(R.id.tv_zongji);
        discountView = (TextView) findViewById(R.id.simple_input_edit);
        
    }

    @Override
    protected String getRequestCmd() {
        return "query_package_list";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is the one onclick_choose_coupon uses. Any other result goes to the
        // base class.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            selectedCoupon = (BaseInfo) data
                    .getSerializableExtra(getString(R.string.tag_key_obj));
            // The chosen coupon is shown as "name-price元" before the totals are recomputed.
            couponNameView.setText("已选择优惠券:"
                    + selectedCoupon.getValue("name") + "-"
                    + selectedCoupon.getValue("price") + "元");

            showPrices();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        titleView = (TitleViewSimple) findViewById(R.id.titleview);
        titleView.setOnTitleActed(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A list position p maps to items[p - 1], so the first item sits at position 1.
        selectedPackage = items.get(position - 1);
        String packageId = (String) selectedPackage.getValue("packageId");
        getAdapter().setSelection(packageId, false);
        getAdapter().notifyDataSetChanged();
        showPrices();
    }

    public void onclick_choose_coupon(final View v) {
        // Both a coupon and payment need a chosen package first.
        if (selectedPackage == null) {
            org.common.util.ToastUtil.show(this, "请先选择套餐");
        } else {
            Intent intent = new Intent(this, CouponActivity.class);
            intent.putExtra(getString(R.string.tag_key_boolean), true);
            startActivityForResult(intent, 200);
        }
    }

    public void onclick_zhifu(final View v) {
        if (selectedPackage == null) {
            org.common.util.ToastUtil.show(this, "请选择套餐");
        } else {
            // The loading indicator is shown before the order request is sent. The reply comes
            // back through update under the name "unified_order".
            showLoading();
            BaseInfo data = new BaseInfo();
            data.put("package_id", selectedPackage.getValue("packageId"));
            if (selectedCoupon != null) {
                // coupons_id is only sent when a coupon was chosen.
                data.put("coupons_id", selectedCoupon.getValue("id"));
            }

            new RequestTask("unified_order", data).submit();
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        Log.d(tag, "update");
        if (data instanceof TaskInfo) {
            TaskInfo result = (TaskInfo) data;
            Log.d(tag, "result.getUrl():" + result.getName() + ";cmd:" + cmd);
            if (result.getName() != null
                    && result.getName().equals("unified_order")) {

                // A priority of 0 means success. orderResult is set before the success task is
                // posted, so the task can read it from this activity.
                if (result.getPriority() == 0) {
                    BaseInfo reply = (BaseInfo) result.getTag();
                    this.orderResult = (BaseInfo) reply.getValue("result");
                    HBaseApp.post(new TaoCanPaySuccessTask(this));
                } else {
                    HBaseApp.post(new TaoCanPayFailTask(this));
                }
            }
        }
        // Every update, matched or not, is also passed to the base list logic.
        super.update(observable, data);
    }

}
