/*
 * Makes every intent count as an ordinary activity intent rather than an SDK sandbox one, so child
 * activities can be started.
 */
package com.online.kcb.testing;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host's part: lets ActivityGroup/LocalActivityManager start child activities under Robolectric on SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, whatever the context or intent.
        return false;
    }
}
