/*
 * Returns the platform's bold condensed sans-serif typeface, the same whichever context is passed.
 */
package core.app.main.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontUtil {

    private FontUtil() {
    }

    public static Typeface createTypeface(Context ctx) {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }
}
