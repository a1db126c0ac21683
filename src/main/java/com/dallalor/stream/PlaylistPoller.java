/*
 * Polls the playlist on the loader's playlistPoller thread until owner.stopped is set. Each pass
 * downloads the playlist, tracks the key and the segment duration from its tags, and for every .ts
 * line numbered above the last one pushed fetches the segment, decrypts it with AES-128 or the
 * native CHACHA routine when a key tag appeared, and pushes it to the session through
 * SessionManager. It reads and writes the loader's package fields directly and fires the listener
 * when the third segment is loaded. Between passes it sleeps in 20 ms steps until half a segment
 * duration has passed since the pass began.
 */
package com.dallalor.stream;

import com.http.Converter;
import com.http.HttpHelper;

final class PlaylistPoller implements Runnable {

    final SegmentLoader owner;

    PlaylistPoller(SegmentLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void run() {

        boolean encrypted = false;
        int currentSegment = 0;

        while (!owner.stopped) {

            long startTime = System.currentTimeMillis();
            // Only a key tag in this pass marks segments as encrypted, so a playlist that drops
            // its key tag is passed through as downloaded.
            encrypted = false;

            byte[] playlist = HttpHelper.fetchGet(owner.playlistUrl, 3000);

            if (playlist != null && playlist.length > 0) {

                String text = new String(playlist);
                String linesep = System.getProperty("line.separator");
                String[] lines = text.split(linesep);

                int lineno = 0;

                while (lineno < lines.length && !owner.stopped) {
                    String nextline = lines[lineno];
                    lineno++;
                    nextline = nextline.trim();
                    String upperLine = nextline.toUpperCase();

                    if (nextline.length() < 4) {
                        continue;
                    }

                    if (upperLine.startsWith("#EXT-X-KEY:")) {
                        encrypted = true;
                        // METHOD comes from the upper-cased line, so keyMethod is upper case,
                        // while the URI keeps its original case.
                        owner.keyMethod = SegmentLoader.parseAttribute(upperLine, "METHOD");
                        String keyuri = SegmentLoader.parseAttribute(nextline, "URI");

                        // The key is fetched only when its URI changes; the loader starts
                        // lastKeyUri as an empty string.
                        if (owner.lastKeyUri == null || !owner.lastKeyUri.equals(keyuri)) {
                            owner.lastKeyUri = keyuri;
                            byte[] fetchedKey = owner.fetchSegment(keyuri);
                            owner.aesKey = SegmentLoader.xorBlocks(fetchedKey, owner.keyData);
                        }

                    } else if (upperLine.startsWith("#EXTINF:")) {
                        String strTime = nextline.substring("#EXTINF:".length());
                        // This duration goes with the next pushed segment and also sets the wait
                        // after the pass.
                        owner.segmentDuration = Converter.parseLeadingInt(strTime);

                    } else if (upperLine.endsWith(".TS")) {

                        // The eight characters before ".TS" (or all of a shorter name) hold the segment number
                        int extPos = nextline.length() - 3;
                        int startPos = Math.max(0, extPos - 8);
                        String strSeq = nextline.substring(startPos, extPos);
                        // For seg00000123.ts the eight characters are 00000123, giving 123.
                        int segmentNum = Converter.parseLeadingInt(strSeq);

                        // Only numbers above the last pushed one are loaded, or any number while
                        // currentSegment equals 99999995.
                        if (segmentNum > currentSegment || currentSegment == 99999995) {

                            // With the ring full the segment is skipped; currentSegment is
                            // unchanged, so the next pass tries it again.
                            if (SessionManager.getInstance().hasRoom(owner.streamId)) {

                                byte[] segmentData = owner.fetchSegment(nextline);

                                if (segmentData != null) {

                                    if (encrypted) {
                                        // The IV carries the segment number from the file name.
                                        byte[] iv = SegmentLoader.createIv(segmentNum);

                                        // A null key, from a failed or wrong-sized key fetch,
                                        // leaves the data as downloaded.
                                        if (owner.aesKey != null) {
                                            if (owner.keyMethod.equals("AES-128")) {
                                                segmentData = SegmentLoader.decryptAes(segmentData, owner.aesKey, iv);
                                            } else if (owner.keyMethod.equals("CHACHA")) {
                                                segmentData = NativeDecryptor.decrypt(owner.aesKey, segmentData,
                                                        segmentData.length);
                                            }
                                        }
                                    }

                                    SessionManager.getInstance().pushSegment(owner.streamId, segmentData,
                                            owner.segmentDuration);
                                    owner.segmentsLoaded++;

                                    // Fires exactly once per loader, when the count reaches 3.
                                    if (owner.listener != null && 3 == owner.segmentsLoaded) {
                                        owner.listener.onReady();
                                    }

                                    currentSegment = segmentNum;
                                }
                            }
                        }
                    }
                }
            }

            // A duration of 6 waits 3000 ms from the start of the pass; a duration of 0 starts the
            // next pass at once.
            int timetowait = owner.segmentDuration * 1000 / 2;
            int elapsed = (int) (System.currentTimeMillis() - startTime);

            while (elapsed < timetowait && !owner.stopped) {

                try {
                    Thread.sleep(20);
                } catch (Exception ise) {
                }

                elapsed = (int) (System.currentTimeMillis() - startTime);
            }
        }

    }

}
