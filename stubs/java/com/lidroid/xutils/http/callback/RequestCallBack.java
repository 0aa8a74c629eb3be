// Stand-in for xUtils (not served by any registry): what a request reports on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Unlike xUtils, there is no onStart or onCancelled.
 */
public abstract class RequestCallBack<T> {

    private int rate = 1000;

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String message);

    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** The least time in ms between two onLoading calls. */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }
}
