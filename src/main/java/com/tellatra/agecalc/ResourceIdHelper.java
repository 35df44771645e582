/*
 * Resolves resource ids by name at runtime by reflecting over the nested classes of the app's
 * generated R class, and fetches string resources the same way.
 */
package com.tellatra.agecalc;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdHelper {

    public static int getResourceId(Context context, String resourceType, String resourceItemName) {
        int id = -1;
        if (context == null || TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(resourceItemName)) {
            return id;
        }
        try {
            // Binary name of a nested class, e.g. com.tellatra.agecalc.R$drawable; any lookup
            // failure is printed and -1 returned.
            String RName = context.getPackageName() + ".R$" + resourceType;
            Class<?> RClass = Class.forName(RName);
            Field field = RClass.getField(resourceItemName);
            id = field.getInt(RClass);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    
    public static String getCustomVarInStringResource(Context context, String customVarName) {
        String res = null;
        int id = getResourceId(context, "string", customVarName);
        if (id != -1) {
            res = context.getString(id);
        }
        return res;
    }
}
