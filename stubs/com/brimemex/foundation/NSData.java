// Replacement for the Foundation framework's NSData, which no registry serves: a block of bytes.
package com.brimemex.foundation;

public class NSData {
    private final byte[] bytes;

    public NSData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] bytes() {
        return bytes;
    }
}
