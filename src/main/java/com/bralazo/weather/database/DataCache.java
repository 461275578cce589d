/*
 * Holds objects in memory in three independent maps, keyed by the object's runtime class, by an
 * int id, or by a String id. push stores a value and replaces any earlier value under the same
 * key. get reads without removing, and pop reads and then removes. Each map is created on its
 * first push. Values are cast to whatever type the caller expects, so a wrong type appears as a
 * ClassCastException where the caller assigns the result.
 */
package com.bralazo.weather.database;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    private static DataCache instance;
    private Map<Class<?>, Object> dataMap;
    private Map<Integer, Object> dataListMap;
    private Map<String, Object> stringIdMap;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller change the cache; it is
     * null until the first push with a String id.
     */
    public Map<String, Object> getStringIdMap() {
        return stringIdMap;
    }

    public <T> void push(T obj) {
        if (dataMap == null) dataMap = new HashMap<>();
        // Keyed by getClass(), so only one object per concrete class is kept, and a subclass
        // instance is found only by passing the subclass to get or pop.
        dataMap.put(obj.getClass(), obj);
    }

    public <T> T pop(Class clazz) {
        Object object = dataMap.get(clazz);
        dataMap.remove(clazz);
        return (T) object;
    }

    public <T> T get(Class clazz) {
        return (T) dataMap.get(clazz);
    }

    public <T> void push(int id, T obj) {
        if (dataListMap == null) dataListMap = new HashMap<>();
        dataListMap.put(id, obj);
    }

    public <T> T pop(int id) {
        Object object = dataListMap.get(id);
        dataListMap.remove(id);
        return (T) object;
    }

    public <T> T get(int id) {
        return (T) dataListMap.get(id);
    }

    public <T> void push(String id, T obj) {
        if (stringIdMap == null) stringIdMap = new HashMap<>();
        stringIdMap.put(id, obj);
    }

    public <T> T pop(String id) {
        Object object = stringIdMap.get(id);
        stringIdMap.remove(id);
        return (T) object;
    }

    public <T> T get(String id) {
        return (T) stringIdMap.get(id);
    }
}
