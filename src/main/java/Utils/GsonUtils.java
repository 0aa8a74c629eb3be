/*
 * Parses a JSON string into an object of the given class with a new Gson instance on each call.
 */
package Utils;

import com.google.gson.Gson;

public class GsonUtils {

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
