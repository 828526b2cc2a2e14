// Replacement for the Foundation framework's NSMutableDictionary, which no registry serves: an NSDictionary that can change.
package com.brimemex.foundation;

public class NSMutableDictionary extends NSDictionary {
    public NSMutableDictionary() {
    }

    public void addEntriesFromDictionary(NSDictionary dictionary) {
        entries.putAll(dictionary.entries);
    }

    public void setObjectForKey(Object value, Object key) {
        entries.put(key, value);
    }
}
