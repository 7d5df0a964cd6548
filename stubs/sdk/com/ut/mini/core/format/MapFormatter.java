// Stand-in for the Alibaba user-tracking SDK (com.ut.mini.core): writes a report's fields as
// k=v pairs joined by "&" (null or empty map: null).
package com.ut.mini.core.format;

import java.util.Map;

public class MapFormatter {

    public static String format(Map<String, String> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        return text.toString();
    }
}
