// Replacement for the Foundation framework's NSBundle, which no registry serves: finds resources on a class's classpath.
package com.brimemex.foundation;

import java.net.URL;

public class NSBundle {
    private final ClassLoader classLoader;

    private NSBundle(Class<?> bundleClass) {
        classLoader = bundleClass.getClassLoader();
    }

    public static NSBundle bundleForClass(Class<?> bundleClass) {
        return new NSBundle(bundleClass);
    }

    public String resourcePathForLocalizedResourceNamed(String name, String subdirectory) {
        String path = (subdirectory == null || subdirectory.isEmpty()) ? name : subdirectory + "/" + name;
        return pathURLForResourcePath(path) != null ? path : null;
    }

    public URL pathURLForResourcePath(String resourcePath) {
        return classLoader.getResource(resourcePath);
    }
}
