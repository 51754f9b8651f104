/*
 * Static slot holding the one listener that PlayProgressStore.save forwards positions to.
 */
package app.core.web;

public class PlayerCallbackHolder {
    public static PositionListener positionListener;
}
