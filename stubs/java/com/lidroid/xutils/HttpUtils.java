// Stand-in for xUtils (not served by any registry): sends a request with its fields as
// multipart/form-data on a worker thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HttpUtils {

    private final int timeout;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * This stub's send returns nothing, unlike xUtils, whose send returns an HttpHandler the
     * caller can cancel; a request started here runs until it ends or fails.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    final String body = request(method, url, params, callBack);
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>((T) body));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<?> callBack) throws IOException {
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(form);
        // Every field goes into a multipart/form-data body, whatever the method and even when no
        // field is a file; xUtils sends text-only body fields URL-encoded and builds a multipart
        // body only once a file is added.
        for (Object[] field : params.getFields()) {
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            if (field[1] instanceof File) {
                File file = (File) field[1];
                out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + field[2] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1]).getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method.name());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        final byte[] bytes = form.toByteArray();
        connection.setFixedLengthStreamingMode(bytes.length);
        long last = 0;
        try (java.io.OutputStream stream = connection.getOutputStream()) {
            for (int sent = 0; sent < bytes.length; ) {
                int n = Math.min(8192, bytes.length - sent);
                stream.write(bytes, sent, n);
                sent += n;
                if (SystemClock.uptimeMillis() - last >= callBack.getRate() || sent == bytes.length) {
                    last = SystemClock.uptimeMillis();
                    final long current = sent;
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onLoading(bytes.length, current, true);
                        }
                    });
                }
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
