// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat SDK).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Takes only a PayReq here; the SDK's sendReq takes any BaseReq.
     */
    boolean sendReq(PayReq request);
}
