package altair1.pancakescatcher;

import android.content.Context;

/**
 * Keeps the codes that Coding writes in the app's SharedPreferences, one string per key.
 */
public class textIO {
    private static final String FILE_NAME = "score";

    /**
     * What was saved under key, or an empty string when nothing was.
     */
    public String getData(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveToSharedPreferences(Context context, String value, String key) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
