// Stand-in for xUtils 2 (not served by a registry): one result row of a DbModelSelector query, column name -> value as text.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {

    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public String getString(String columnName) {
        return dataMap.get(columnName);
    }
}
