package com.oblarex.plugin.helper;

import android.content.Context;

public class ResUtils {

    /**
     * Id of the resource of that name and type in the app's package, 0 when there is none.
     */
    public static int getResById(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
