/*
 * Copies a string map into a TreeMap so its entries come out in the natural ascending order of
 * their keys.
 */
package com.garrara.rx.export;

import java.util.Comparator;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class HashMapSort {

    // 键Key排序
    private Comparator codeKeySort = new Comparator() {
        public int compare(Object s1, Object s2) {
            String ss1 = (String) s1;
            String ss2 = (String) s2;
            return -1 * ss2.compareTo(ss1);
        }
    };


    /**
     * A null or empty map yields an empty sorted map rather than null.
     */
    public static SortedMap<String, String> sort(HashMap<String, String> map) {

    	SortedMap<String, String> sortedMap = new TreeMap<String, String>() {};

        if (map != null && !map.isEmpty()) {
        	sortedMap.putAll(map);
        }

        return sortedMap;
    }

}
