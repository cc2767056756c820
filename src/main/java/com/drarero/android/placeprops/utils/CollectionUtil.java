/*
 * Null-tolerant emptiness checks for maps and collections, plus a conversion of an Integer list
 * into decimal strings.
 */
package com.drarero.android.placeprops.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Map<?, ?> data) {
        return data == null || data.isEmpty();
    }

    public static boolean isEmpty(Collection<?> data) {
        return data == null || data.isEmpty();
    }


    /**
     * Returns null, not an empty list, for null or empty input; [3, null] gives ["3", "null"]
     * because String.valueOf(Object) renders null as "null".
     */
    public static List<String> getStringList(List<Integer> list) {
        List<String> strList = null;
        if (!isEmpty(list)) {
            strList = new ArrayList<String>();
            for (Integer i : list) {
                strList.add(String.valueOf(i));
            }
        }
        return strList;
    }
}
