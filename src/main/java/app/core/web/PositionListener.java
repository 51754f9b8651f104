/*
 * Receives play positions from PlayProgressStore.save; the tests count them in seconds.
 */
package app.core.web;

public interface PositionListener {
    void onPosition(long position);
}
