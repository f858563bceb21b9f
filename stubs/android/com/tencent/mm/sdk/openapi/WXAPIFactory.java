// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK). There is no WeChat here:
// registerApp records the app id; sendReq records the payment request and answers false, so
// nothing is ever paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final List<String> registeredAppIds = new ArrayList<String>();
    private static final List<PayReq> sentRequests = new ArrayList<PayReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                synchronized (registeredAppIds) {
                    registeredAppIds.add(id);
                }
                return true;
            }

            @Override
            public boolean sendReq(PayReq request) {
                synchronized (sentRequests) {
                    sentRequests.add(request);
                }
                return false;
            }
        };
    }

    public static List<String> getRegisteredAppIds() {
        synchronized (registeredAppIds) {
            return new ArrayList<String>(registeredAppIds);
        }
    }

    /**
     * Not in the SDK: a copy of every request recorded so far, in send order; it is never emptied
     * between tests.
     */
    public static List<PayReq> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<PayReq>(sentRequests);
        }
    }
}
