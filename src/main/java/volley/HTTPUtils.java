/*
 * get and post share one RequestQueue, created on first use from the application context so that
 * it holds no activity. The synchronized getter keeps concurrent first calls from building two
 * queues. Each VolleyListener serves as both the success listener and the error listener.
 */
package volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley requests on one queue for the whole app; answers arrive on the main thread.
 */
public class HTTPUtils {

    private static RequestQueue queue;

    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void get(Context context, String url, VolleyListener listener) {
        queue(context).add(new StringRequest(Request.Method.GET, url, listener, listener));
    }

    /**
     * Posts the params as form fields.
     */
    public static void post(Context context, String url, final Map<String, String> params, VolleyListener listener) {
        queue(context).add(new StringRequest(Request.Method.POST, url, listener, listener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes the returned map as the POST body.
                return params;
            }
        });
    }
}
