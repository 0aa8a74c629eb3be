// Stand-in for the chat SDK's callback type (the SDK is not served); see README "Stand-ins".
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
