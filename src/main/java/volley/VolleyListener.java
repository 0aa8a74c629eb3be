package volley;

import com.android.volley.Response;

/**
 * One listener for a request's text answer and its error.
 */
public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {
}
