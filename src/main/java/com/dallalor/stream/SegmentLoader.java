/*
 * Entry point for one stream: start claims a session slot from SessionManager and, if one is free,
 * starts the ready notifier and playlist poller threads, which read and write this object's
 * package fields. stop clears the listener, sets the stopped flag that the poller checks and
 * returns the slot to the pool. The static helpers parse tag attributes, build IVs, unmask keys
 * and decrypt AES-128 segments, and fetchSegment resolves paths against the playlist's directory.
 */
package com.dallalor.stream;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.http.HttpHelper;

public final class SegmentLoader {
    String playlistUrl;
    private String baseUrl;
    String keyMethod;
    String lastKeyUri;
    byte[] keyData;
    /**
     * The unmasked key from the current key tag, used for both AES-128 and CHACHA.
     */
    byte[] aesKey;
    int segmentDuration;

    SegmentListener listener;

    /**
     * Counts pushed segments; the listener is called when it reaches 3.
     */
    int segmentsLoaded;
    int streamId;
    boolean stopped;

    private final Runnable pollTask = new PlaylistPoller(this);
    private final Runnable readyTask = new DelayedNotifier(this);


    public SegmentLoader(String url, int id) {
        playlistUrl = url;
        streamId = id;
        keyData = null;
        stopped = false;
        lastKeyUri = "";

        int slashIndex = url.lastIndexOf("/");
        if (slashIndex > 0) {
            baseUrl = url.substring(0, slashIndex + 1);
        } else {
            baseUrl = url;
        }
    }

    /**
     * This loader keeps its own copy of keyData while the caller's array goes to openSession; when
     * no slot is free it returns false and starts no threads.
     */
    public final boolean start(byte[] keyData, SegmentListener callback) {
        if (keyData != null) {
            int len = keyData.length;
            this.keyData = new byte[len];
            System.arraycopy(keyData, 0, this.keyData, 0, len);
        }

        listener = callback;
        boolean opened = SessionManager.getInstance().openSession(streamId, playlistUrl, keyData);

        if (opened) {
            new Thread(readyTask, "segmentReady").start();
            new Thread(pollTask, "playlistPoller").start();
        }

        return opened;
    }

    /**
     * Clearing the listener first keeps both threads from calling it once stop has run.
     */
    public final void stop() {
        listener = null;
        stopped = true;
        SessionManager.getInstance().resetSession(streamId);
    }

    /**
     * Same parsing as PlaylistCache: text after key and one separator, cut at the next comma,
     * quotes removed.
     */
    static String parseAttribute(String line, String key) {
        String raw = line.substring(line.indexOf(key) + key.length() + 1);
        String cleaned = raw.split(",")[0];

        if (cleaned.startsWith("\"")) {
            cleaned = cleaned.substring(1, cleaned.length() - 1);
        }

        return cleaned;
    }

    // 16-byte IV holding the segment number big-endian in its last four bytes
    static byte[] createIv(int seq) {
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = 0;
        }

        // Segment 258 gives bytes 12 to 15 of 00 00 01 02.
        result[15] = (byte) (seq & 0xFF);
        result[14] = (byte) ((seq >> 8) & 0xFF);
        result[13] = (byte) ((seq >> 16) & 0xFF);
        result[12] = (byte) ((seq >> 24) & 0xFF);

        return result;
    }

    /**
     * Absolute http or https paths are fetched as given; otherwise ./ or / is dropped and the rest
     * appended to baseUrl.
     */
    byte[] fetchSegment(String segmentUrl) {
        String absoluteUrl = segmentUrl.trim();

        if (!absoluteUrl.startsWith("http://") && !absoluteUrl.startsWith("https://")) {
            if (absoluteUrl.startsWith("./")) {
                absoluteUrl = baseUrl + absoluteUrl.substring(2);
            } else if (absoluteUrl.startsWith("/")) {
                absoluteUrl = baseUrl + absoluteUrl.substring(1);
            } else {
                absoluteUrl = baseUrl + absoluteUrl;
            }
        }

        return HttpHelper.fetchGet(absoluteUrl, 3000);
    }

    // XORs a 16-byte key with a 16-byte mask; without a valid mask the key is returned as is
    static byte[] xorBlocks(byte[] input, byte[] key) {
        // A missing or wrong-sized key gives null, which PlaylistPoller treats as no key.
        if (input == null || input.length != 16) {
            return null;
        }

        if (key == null || key.length != 16) {
            return input;
        }

        byte[] result = new byte[16];
        System.arraycopy(input, 0, result, 0, 16);

        for (int i = 0; i < 16; i++) {
            result[i] ^= key[i];
        }

        return result;
    }

    /**
     * A key that is not 16 bytes, or any cryptographic exception, returns the ciphertext
     * unchanged; exceptions are printed first.
     */
    static byte[] decryptAes(byte[] cipherText, byte[] key, byte[] iv) {
        if (key == null || key.length != 16) {
            return cipherText;
        }

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            byte[] decrypted = cipher.doFinal(cipherText);

            // Truncate to whole MPEG-TS packets (188 bytes each)
            int alignment = 188;
            // 1000 decrypted bytes become 5 × 188 = 940.
            int truncatedLength = alignment * (decrypted.length / alignment);

            byte[] stripped = new byte[truncatedLength];
            System.arraycopy(decrypted, 0, stripped, 0, truncatedLength);

            return stripped;
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (NoSuchPaddingException nspe) {
            nspe.printStackTrace();
        } catch (InvalidKeyException ike) {
            ike.printStackTrace();
        } catch (InvalidAlgorithmParameterException iape) {
            iape.printStackTrace();
        } catch (IllegalBlockSizeException ibse) {
            ibse.printStackTrace();
        } catch (BadPaddingException bpe) {
            bpe.printStackTrace();
        }

        return cipherText;
    }

}
