// Stand-in for the Android support library's ContextCompat: hands the call on to the framework.
package android.support.v4.content;

import android.content.Context;
import android.content.res.ColorStateList;

public class ContextCompat {
    public static ColorStateList getColorStateList(Context context, int id) {
        // Always calls the framework method, which exists only from API 23; the library also
        // serves older levels.
        return context.getColorStateList(id);
    }
}
