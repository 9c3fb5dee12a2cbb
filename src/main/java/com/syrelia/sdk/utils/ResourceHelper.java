/*
 * Resolves resource ids by name within the app's package, and converts dp to pixels rounded to
 * nearest.
 */
package com.syrelia.sdk.utils;

import android.content.Context;

public class ResourceHelper {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
