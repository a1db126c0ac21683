/*
 * Process-wide singleton holding three PlaylistCache slots keyed by stream id. openSession claims
 * the first slot that is neither in use nor holding an id, and every other call finds the in-use
 * slot with the matching id and delegates to it, returning an empty array, an empty string or
 * false when none matches. resetSession returns a slot to the pool for the next openSession.
 */
package com.dallalor.stream;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private static SessionManager instance = null;

    private List sessions = new ArrayList();

    private SessionManager() {

        // reset sets each new cache's id to -1, the value openSession requires.
        for (int i = 0; i < 3; i++) {
            PlaylistCache cache = new PlaylistCache();
            cache.reset();
            sessions.add(cache);
        }

    }

    public static SessionManager getInstance() {

        // Creation happens under the class lock so concurrent first calls get one instance.
        synchronized (SessionManager.class) {

            if (instance == null) {
                instance = new SessionManager();
            }

        }

        return instance;

    }

    /**
     * Returns the first in-use slot with the id, so a duplicate id always resolves to the earliest
     * slot.
     */
    private PlaylistCache findSession(int id) {

        int i = 0;

        while (i < 3) {

            PlaylistCache cache = (PlaylistCache) sessions.get(i);

            if (cache.isInUse() && cache.getSessionId() == id) {
                return cache;
            }

            i++;
        }

        return null;

    }

    public final void resetSession(int id) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            cache.reset();
        }

    }

    public final void pushSegment(int id, byte[] buffer, int duration) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            cache.addSegment(buffer, duration);
        }

    }

    public final boolean openSession(int id, String playlist, byte[] keyData) {

        int i = 0;

        while (i < 3) {

            PlaylistCache cache = (PlaylistCache) sessions.get(i);

            // A slot is reusable only when not in use and its id is back at -1.
            if (cache.isInUse() || -1 != cache.getSessionId()) {
                i++;
                continue;
            }

            cache.markInUse();
            cache.setSessionId(id);
            cache.clearPlaylistReady();
            cache.setPlaylistUrl(playlist);
            cache.setKeyData(keyData);

            return true;
        }

        return false;

    }

    public final byte[] getSegment(int id, int seq) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            return cache.getSegment(seq);
        }

        // An unknown id yields an empty array rather than null.
        return (new byte[0]);

    }

    public final byte[] getKey(int id, String keyUri) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            return cache.getKey(keyUri);
        }

        return (new byte[0]);

    }

    public final boolean hasRoom(int id) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            return cache.hasRoom();
        }

        return false;

    }

    public final byte[] fetchChachaSegment(int id, String entry) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            return cache.fetchChachaSegment(entry);
        }

        return (new byte[0]);

    }

    public final String renderPlaylist(int id) {

        PlaylistCache cache = findSession(id);

        if (cache != null) {
            return cache.renderPlaylist();
        }

        return "";

    }

}
