// Replacement for the Foundation framework's NSArray, which no registry serves: an ordered list of objects.
package com.brimemex.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NSArray {
    protected final List<Object> objects = new ArrayList<>();

    public Object objectAtIndex(int index) {
        return objects.get(index);
    }

    public int count() {
        return objects.size();
    }

    public Object lastObject() {
        return objects.isEmpty() ? null : objects.get(objects.size() - 1);
    }

    public Enumeration<Object> objectEnumerator() {
        return Collections.enumeration(objects);
    }

    @Override
    public String toString() {
        return objects.toString();
    }
}
