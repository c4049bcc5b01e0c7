/*
 * Keeps the last Bluetooth data received for each tag, plus the display name taken from that data,
 * so drawer labels and the data can both be looked up by tag. updateDataMap is the only writer;
 * both getters return null for a tag never merged.
 */
package com.ixvatra.notify.util;

import com.ixvatra.notify.pojo.BlueToothData;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {

    private Map<String, BlueToothData> allDataMap;
    private Map<String, String> drawerItemNameMap;

    public SettingManager() {
        allDataMap = new HashMap<>();
        drawerItemNameMap = new HashMap<>();
    }

    /**
     * Merges rather than replaces: keys in the input overwrite earlier ones, and keys not in the
     * input keep their old values. Values must be non-null, because getName is called on each one.
     */
    public void updateDataMap(Map<String, BlueToothData> inputData) {

        for(String dataKey : inputData.keySet()) {

            BlueToothData data = inputData.get(dataKey);
            allDataMap.put(dataKey, data);
            drawerItemNameMap.put(dataKey, data.getName());
        }
    }

    public String getDrawerItemName(String tagName) {
        return drawerItemNameMap.get(tagName);
    }

    public BlueToothData getBluetoothData(String tagName) {
        return allDataMap.get(tagName);
    }

}
