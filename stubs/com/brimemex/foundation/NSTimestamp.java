// Replacement for the Foundation framework's NSTimestamp, which no registry serves: a point in time, as a java.util.Date.
package com.brimemex.foundation;

import java.util.Date;

public class NSTimestamp extends Date {
    public NSTimestamp(long milliseconds) {
        super(milliseconds);
    }
}
