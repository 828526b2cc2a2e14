// Replacement for the Foundation framework's NSForwardException, which no registry serves: an unchecked wrapper of a Throwable.
package com.brimemex.foundation;

public class NSForwardException extends RuntimeException {
    public NSForwardException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
