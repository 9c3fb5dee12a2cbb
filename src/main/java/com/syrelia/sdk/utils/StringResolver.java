package com.syrelia.sdk.utils;

import android.content.Context;

public class StringResolver {

    /** The string resource of that name. */
    public static String resolve(Context context, String name) {
        return context.getString(ResourceHelper.getIdentifier(context, name, "string"));
    }
}
