/*
 * Holds one streaming session's state: a ring of windowSize segment buffers filled by addSegment
 * and read by getSegment, the matching #EXTINF entries for a rolling playlist, and a cache of
 * keys. renderPlaylist either builds a playlist from those entries or fetches the upstream
 * playlist and rewrites it, pointing AES-128 key tags at cache keys, turning CHACHA segment lines
 * into pipe-separated entries and resolving other segment paths against baseUrl.
 * fetchChachaSegment turns such an entry back into a download plus native decryption. The setters,
 * the ring and the flags go through one static lock shared by every instance; renderPlaylist,
 * getKey and fetchChachaSegment work without it.
 */
package com.dallalor.stream;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.http.Converter;
import com.http.HttpHelper;

final class PlaylistCache {
    /**
     * Number of ring slots and of playlist entries kept; the constructor sets it to 4.
     */
    private int windowSize;
    /**
     * Count of segments added; it picks the ring slot as segmentCounter % windowSize and numbers
     * each segment's file name.
     */
    private int segmentCounter;
    /**
     * One past the last sequence number handed out by getSegment; hasRoom compares it with
     * segmentCounter.
     */
    private int readPosition;
    /**
     * Set to -1 by reset, which is the value openSession looks for when claiming a free cache.
     */
    private int sessionId;

    /**
     * Mask XORed into each fetched 16-byte key before it is cached.
     */
    private byte[] keyData;
    private boolean inUse;
    /**
     * When true, renderPlaylist builds from the buffered entries instead of fetching upstream.
     */
    private boolean playlistReady;

    private String playlistUrl;
    private String baseUrl;
    private String keyMethod;
    private String keyUri;
    /**
     * sessionId formatted to at least four digits, so 7 becomes 0007; it prefixes cache keys and
     * CHACHA entries.
     */
    private String sessionPrefix;

    /**
     * Static, so every PlaylistCache instance serialises on the same lock.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Up to windowSize strings, each an #EXTINF line plus the segment file name line.
     */
    private List segmentLines = new ArrayList();
    private List segmentBuffers = new ArrayList();
    /**
     * Maps upper-cased prefix-URI names to keys; renderPlaylist clears it once it holds more than
     * five entries.
     */
    private Map keyCache = new HashMap();


    public PlaylistCache() {
        this.windowSize = 4;

        for (int i = 0; i < windowSize; i++) {
            segmentBuffers.add(new SegmentBuffer());
        }
    }

    /**
     * Returns the text after key and one separator character, cut at the next comma, with the
     * first and last characters removed when it starts with a quote; for
     * METHOD=AES-128,URI="k1.key" and key URI it gives k1.key.
     */
    private static String parseAttribute(String line, String key) {
        String raw = line.substring(line.indexOf(key) + key.length() + 1);
        String cleaned = raw.split(",")[0];

        if (cleaned.startsWith("\"")) {
            cleaned = cleaned.substring(1, cleaned.length() - 1);
        }

        return cleaned;
    }

    // XORs a 16-byte key with a 16-byte mask; without a valid mask the key is returned as is
    private static byte[] xorBlocks(byte[] input, byte[] key) {
        // A missing or wrong-sized key yields null, which renderPlaylist stores in keyCache
        // unchanged.
        if (input == null || input.length != 16) {
            return null;
        }

        if (key == null || key.length != 16) {
            return input;
        }

        // Works on a copy so the fetched array is left untouched.
        byte[] result = new byte[16];
        System.arraycopy(input, 0, result, 0, 16);

        for (int i = 0; i < 16; i++) {
            result[i] ^= key[i];
        }

        return result;
    }

    private String resolveUrl(String refUrl) {

        String resUrl = refUrl.trim();

        if (!resUrl.startsWith("http://") && !resUrl.startsWith("https://")) {
            if (resUrl.startsWith("./")) {
                resUrl = baseUrl + resUrl.substring(2);
            } else if (resUrl.startsWith("/")) {
                resUrl = baseUrl + resUrl.substring(1);
            } else {
                resUrl = baseUrl + resUrl;
            }
        }

        return resUrl;
    }

    /**
     * TARGETDURATION is the largest leading integer among the kept #EXTINF durations but never
     * below 4, and MEDIA-SEQUENCE is the number of the oldest kept segment: after 10 segments with
     * windowSize 4 it is 6, matching entries 6 to 9.
     */
    private String buildPlaylist() {

        lock.lock();

        try {

            int offset = segmentCounter - windowSize;

            if (offset < 0) {
                offset = 0;
            }

            int maxDuration = 4;
            int i = 0;

            while (i < segmentLines.size()) {
                // Every entry starts with #EXTINF: because addSegment builds it that way.
                String duration = ((String) segmentLines.get(i)).substring("#EXTINF:".length());
                int durNum = Converter.parseLeadingInt(duration);

                if (durNum > maxDuration) {
                    maxDuration = durNum;
                }

                i++;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("#EXTM3U\n");
            builder.append("#EXT-X-VERSION:3\n");
            builder.append("#EXT-X-TARGETDURATION:");
            builder.append(maxDuration);
            builder.append("\n");
            builder.append("#EXT-X-MEDIA-SEQUENCE:");
            builder.append(offset);
            builder.append("\n");

            for (i = 0; i < segmentLines.size(); i++) {
                builder.append(segmentLines.get(i));
            }

            return builder.toString();
        } finally {
            lock.unlock();
        }

    }

    /**
     * Frees the cache for openSession; buffers keep their arrays but report zero length
     * afterwards.
     */
    public final void reset() {
        lock.lock();
        try {
            segmentCounter = 0;
            readPosition = 0;
            sessionId = -1;
            inUse = false;
            playlistReady = false;
            playlistUrl = "";
            segmentLines.clear();
            keyMethod = "";
            keyUri = "";
            sessionPrefix = "";
            for (int i = 0; i < windowSize; i++) {
                ((SegmentBuffer) segmentBuffers.get(i)).setData(null);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void setSessionId(int id) {
        // Formatting happens before taking the lock so the lock is held only for the two
        // assignments.
        String prefix = new DecimalFormat("0000").format(id);
        lock.lock();
        try {
            sessionId = id;
            sessionPrefix = prefix;
        } finally {
            lock.unlock();
        }
    }

    public final void setPlaylistUrl(String url) {
        lock.lock();
        try {
            this.playlistUrl = url;
            int slashIndex = url.lastIndexOf("/");
            if (slashIndex > 0) {
                baseUrl = url.substring(0, slashIndex + 1);
            } else {
                baseUrl = url;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null argument leaves any earlier keyData in place; otherwise the bytes are copied.
     */
    public final void setKeyData(byte[] data) {
        if (data != null) {
            lock.lock();
            try {
                int len = data.length;
                keyData = new byte[len];
                System.arraycopy(data, 0, keyData, 0, len);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Writes data into slot segmentCounter % windowSize, replacing the segment stored windowSize
     * places earlier, and appends an entry whose file name is prefix then counter, so session 7
     * with counter 12 gives 000712.ts; the oldest entry is dropped once there are more than
     * windowSize.
     */
    public final void addSegment(byte[] data, int duration) {
        String prefix = new DecimalFormat("0000").format(sessionId);
        lock.lock();
        try {
            // Segments are kept in a ring of windowSize buffers
            int slot = segmentCounter % windowSize;
            ((SegmentBuffer) segmentBuffers.get(slot)).setData(data);
            StringBuilder builder = new StringBuilder("#EXTINF:");
            builder.append(duration).append(",\n");
            builder.append(prefix).append(segmentCounter).append(".ts\n");
            segmentLines.add(builder.toString());
            if (segmentLines.size() > windowSize) {
                segmentLines.remove(0);
            }
            segmentCounter++;
            if (segmentCounter >= Integer.MAX_VALUE) {
                segmentCounter = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void clearPlaylistReady() {
        lock.lock();
        try {
            playlistReady = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The slot holds whatever was written there last: with windowSize 4, seq 2 and seq 6 share
     * slot 2. Setting readPosition to seq + 1 is what lets hasRoom report space again.
     */
    public final byte[] getSegment(int seq) {
        byte[] data;
        lock.lock();
        try {
            int slot = seq % windowSize;
            data = ((SegmentBuffer) segmentBuffers.get(slot)).getData();
            readPosition = seq + 1;
        } finally {
            lock.unlock();
        }
        return data;
    }

    /**
     * Looks up a key stored by renderPlaylist under its cache name; an unknown name gives a new
     * 16-byte array.
     */
    public final byte[] getKey(String uri) {
        byte[] empty = new byte[16];
        return keyCache.containsKey(uri) ? (byte[]) keyCache.get(uri) : empty;
    }

    public final int getSessionId() {
        lock.lock();
        try {
            return sessionId;
        } finally {
            lock.unlock();
        }
    }

    // Entry format: prefix|CHACHA|keyCacheKey|segmentUrl
    public final byte[] fetchChachaSegment(String entry) {
        // Anything other than four parts with CHACHA second, or a failed download, gives null; the
        // key comes from keyCache under the third part and the path is resolved against baseUrl.
        String[] parts = entry.split("\\|");
        if (parts.length == 4 && parts[1].equalsIgnoreCase("CHACHA")) {
            byte[] key = (byte[]) keyCache.get(parts[2]);
            byte[] data = HttpHelper.fetchGet(resolveUrl(parts[3]), 3000);
            if (data != null) {
                return NativeDecryptor.decrypt(key, data, data.length);
            }
        }
        return null;
    }

    public final void markInUse() {
        lock.lock();
        try {
            inUse = true;
        } finally {
            lock.unlock();
        }
    }

    public final boolean isInUse() {
        lock.lock();
        try {
            return inUse;
        } finally {
            lock.unlock();
        }
    }

    /**
     * True while fewer than windowSize segments were added after the last one read: counter 9 and
     * readPosition 5 give 4, so with windowSize 4 there is no room.
     */
    public final boolean hasRoom() {
        lock.lock();
        try {
            return segmentCounter - readPosition < windowSize;
        } finally {
            lock.unlock();
        }
    }

    public final String renderPlaylist() {
        if (playlistReady) {
            return buildPlaylist();
        }

        byte[] data = HttpHelper.fetchGet(playlistUrl, 3000);
        if (data == null || data.length == 0) {
            return "";
        }

        // Splits on the platform line separator; the per-line trim below removes any remaining
        // carriage return.
        String[] lines = new String(data).split(System.getProperty("line.separator"));
        if (keyCache.size() > 5) {
            keyCache.clear();
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            String upperLine = line.toUpperCase();
            // Lines shorter than four characters after trimming are dropped from the output.
            if (line.length() < 4) {
                continue;
            }

            if (upperLine.startsWith("#EXT-X-KEY:")) {
                keyMethod = parseAttribute(line, "METHOD");
                keyUri = parseAttribute(line, "URI");
                // Prefix 0007 with URI k1.key gives the cache name 0007-K1.KEY.
                String cacheKey = (sessionPrefix + "-" + keyUri).toUpperCase();
                if (!keyCache.containsKey(keyUri)) {
                    // The fetched bytes are XORed with keyData; a response that is not 16 bytes
                    // long is stored as null.
                    byte[] key = xorBlocks(HttpHelper.fetchGet(resolveUrl(keyUri), 3000), keyData);
                    keyCache.put(cacheKey, key);
                }
                // Only AES-128 keeps a key tag, rewritten to the cache name; any other method
                // emits no key line.
                if (keyMethod.equalsIgnoreCase("AES-128")) {
                    builder.append("#EXT-X-KEY:METHOD=AES-128,URI=\"" + cacheKey + "\"\r\n");
                }
            } else if (upperLine.startsWith("#EXTINF:")) {
                builder.append(line + "\r\n");
            } else if (upperLine.endsWith(".TS")) {
                if (keyMethod.equalsIgnoreCase("CHACHA")) {
                    // CHACHA segments become prefix|CHACHA|prefix-URI|path entries, the format
                    // fetchChachaSegment splits.
                    builder.append(sessionPrefix + "|CHACHA|" + sessionPrefix + "-" + keyUri + "|" + line + "\r\n");
                } else {
                    builder.append(resolveUrl(line) + "\r\n");
                }
            } else {
                // All other tags pass through trimmed, each ending with CRLF like the lines above.
                builder.append(line + "\r\n");
            }
        }

        return builder.toString();
    }

}
