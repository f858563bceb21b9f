// Stand-in for the Umeng push SDK's unregister callback: told once push is disabled.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
