/*
 * Reads and writes string values in one private preferences file that init opens. The logged-in
 * user is kept there as Gson JSON under currentUserInfo, and plain keys read back as an empty
 * string when never set.
 */
package Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.easeui.bean.UserLoginInfo;

/**
 * The app's stored settings: the logged-in user (as JSON), the chosen language and plain strings.
 */
public class SharedPreferencesUtils {

    /**
     * Null until init runs, and every other method dereferences it, so init must be called before
     * any of them.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("workGroup", Context.MODE_PRIVATE);
    }

    /**
     * The stored login, or null when nobody has logged in.
     */
    public static UserLoginInfo getCurrentUserInfo() {
        String json = sp.getString("currentUserInfo", null);
        return json == null ? null : new Gson().fromJson(json, UserLoginInfo.class);
    }

    public static void setCurrentUserInfo(UserLoginInfo userLoginInfo) {
        // Gson writes a null user as the text null, which getCurrentUserInfo parses back to null.
        // commit saves synchronously before it returns.
        sp.edit().putString("currentUserInfo", new Gson().toJson(userLoginInfo)).commit();
    }

    /**
     * Stored under the key messageType; read it back with getString("messageType").
     */
    public static void setmessageType(String messageType) {
        sp.edit().putString("messageType", messageType).commit();
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static String getToken() {
        return sp.getString("token", "");
    }

    public static String getLanguage() {
        return sp.getString("language", "");
    }

    public static void setLanguage(String language) {
        sp.edit().putString("language", language).commit();
    }
}
