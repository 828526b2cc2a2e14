// Replacement for the Foundation framework's NSDictionary, which no registry serves: keys to objects, in the order added.
package com.brimemex.foundation;

import java.util.LinkedHashMap;
import java.util.Map;

public class NSDictionary {
    protected final Map<Object, Object> entries = new LinkedHashMap<>();

    public Object objectForKey(Object key) {
        return entries.get(key);
    }

    public NSArray allKeys() {
        NSMutableArray keys = new NSMutableArray();
        for (Object key : entries.keySet())
            keys.addObject(key);
        return keys;
    }
}
