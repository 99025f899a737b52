/*
 * Resolves a theme attribute against the context's theme, following references, and returns either
 * the resolved raw data (such as a color) or the resource id behind it.
 */
package com.melmefen.snowglow.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeResource {

    public static int getResource(Context context, int attrResource){
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The boolean result is ignored, so a missing attribute yields 0, the starting value of a
        // new TypedValue's fields.
        theme.resolveAttribute(attrResource , outValue , true );
        return outValue.data;
    }

    public static int getResourceId(Context context, int attrResource){
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResource , outValue , true );
        return outValue.resourceId;
    }
}
