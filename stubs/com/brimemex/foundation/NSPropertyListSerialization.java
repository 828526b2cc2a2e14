// Replacement for the Foundation framework's NSPropertyListSerialization, which no registry serves: reads ASCII
// property lists into NSDictionary, NSArray and String values. The parsing is dd-plist's; this only converts its result.
package com.brimemex.foundation;

import com.dd.plist.ASCIIPropertyListParser;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import java.io.File;
import java.util.Map;

public class NSPropertyListSerialization {
    public static Object propertyListFromString(String string) {
        try {
            return fromPlist(ASCIIPropertyListParser.parse(string));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse property list: " + e, e);
        }
    }

    private static Object fromPlist(NSObject object) {
        if (object instanceof com.dd.plist.NSDictionary) {
            NSMutableDictionary dictionary = new NSMutableDictionary();
            for (Map.Entry<String, NSObject> entry : ((com.dd.plist.NSDictionary) object).entrySet())
                dictionary.setObjectForKey(fromPlist(entry.getValue()), entry.getKey());
            return dictionary;
        }
        if (object instanceof com.dd.plist.NSArray) {
            NSMutableArray array = new NSMutableArray();
            for (NSObject element : ((com.dd.plist.NSArray) object).getArray())
                array.addObject(fromPlist(element));
            return array;
        }
        if (object instanceof NSString)
            return ((NSString) object).getContent();
        // Data in the list reaches this line and comes back as whatever dd-plist's toJavaObject
        // gives, a byte array rather than an NSData, unlike Foundation, which returns NSData for
        // it.
        return object.toJavaObject();
    }

    public static class _Utilities {
        public static Object propertyListWithContentsOfFile(String filename) {
            try {
                return fromPlist(ASCIIPropertyListParser.parse(new File(filename)));
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot read property list '" + filename + "': " + e, e);
            }
        }
    }
}
