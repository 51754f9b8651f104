/*
 * A singleton relay: save reads the static PlayerCallbackHolder.positionListener afresh on every
 * call, so a listener set or cleared later takes effect at once.
 */
package app.core.support;

import app.core.web.PlayerCallbackHolder;

/** Hands each saved play position on to the page's PositionListener, when one is set. */
public class PlayProgressStore {
    public static PlayProgressStore instance = new PlayProgressStore();

    public void save(long position) {
        if (PlayerCallbackHolder.positionListener != null) {
            PlayerCallbackHolder.positionListener.onPosition(position);
        }
    }
}
