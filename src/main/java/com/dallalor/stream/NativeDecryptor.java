package com.dallalor.stream;

public final class NativeDecryptor {

    static {
        System.loadLibrary("data-encrypt");
    }

    private static native byte[] b(byte[] key, byte[] data, int length);

    // Decrypts the given data with the native CHACHA implementation
    public static byte[] decrypt(byte[] key, byte[] data, int length) {
        return b(key, data, length);
    }
}
