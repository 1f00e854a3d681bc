/*
 * Replaces one of Typeface's static default typefaces app-wide with a font loaded from assets.
 * setDefaultFont builds the typeface, and replaceFont writes it into the named static field by
 * reflection. When that field is absent or cannot be written, the stack trace is printed and the
 * default is left as it was.
 */
package com.brinovik.Util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

    public static void setDefaultFont(Context context,
                                      String staticTypefaceFieldName, String fontAssetName) {
        final Typeface regular = Typeface.createFromAsset(context.getAssets(),
                fontAssetName);
        replaceFont(staticTypefaceFieldName, regular);
    }

    private static void replaceFont(String staticTypefaceFieldName,
                                    final Typeface newTypeface) {
        try {
            final Field StaticField = Typeface.class
                    .getDeclaredField(staticTypefaceFieldName);
            StaticField.setAccessible(true);
            // The null target works because the field is static; setAccessible is needed first
            // since those fields are not public.
            StaticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();

        }


    }
}
