// Stand-in for xUtils (not served by any registry): a failed request.
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils's HttpException, this carries no exception code.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
