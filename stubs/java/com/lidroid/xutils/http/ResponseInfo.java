// Stand-in for xUtils (not served by any registry): the body of an answer.
package com.lidroid.xutils.http;

/**
 * Only the body; xUtils's ResponseInfo also has the status code and headers.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
