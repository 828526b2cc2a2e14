// Replacement for the Foundation framework's NSMutableArray, which no registry serves: an NSArray that can change.
package com.brimemex.foundation;

public class NSMutableArray extends NSArray {
    public NSMutableArray() {
    }

    public void addObject(Object object) {
        objects.add(object);
    }

    public void addObjectsFromArray(NSArray array) {
        objects.addAll(array.objects);
    }

    public void replaceObjectAtIndex(int index, Object object) {
        objects.set(index, object);
    }
}
