/*
 * Plugin that accepts only event type 65536. When the argument is a Map, it formats the map with
 * MapFormatter and passes any non-empty result to ReportHandler with the tag "3".
 */
package com.ut.mini.plugin.report;

import com.ut.mini.core.ReportHandler;
import com.ut.mini.core.format.MapFormatter;
import com.ut.mini.plugin.PluginListener;

import java.util.Map;

public class ReportPlugin extends PluginListener {

    public ReportPlugin() {
    }

    @Override
    public int[] getEventTypes() {
        // 本插件处理的事件类型
        return new int[]{
                65536
        };
    }

    @Override
    public void onEvent(int eventId, Object args) {
        try {
            switch (eventId) {
                case 65536:
                    if (args instanceof Map) {
                        Map<String,String> mapArgs = (Map<String, String>) args;
                        String filePath = MapFormatter.format(mapArgs);
                        // A null or empty result from MapFormatter means nothing is reported.
                        if(filePath != null && filePath.length() > 0){
                            ReportHandler.getInstance().handle(filePath,"3");
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions from formatting or reporting are printed and swallowed here, so the
            // dispatcher never sees them.
            e.printStackTrace();
        }
    }
}
