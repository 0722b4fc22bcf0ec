/*
 * Callback contract for receiving time ticks and reset notifications.
 */
package app.events;

public interface TimeListener {
    void onTick(long time);
    void onReset();
}
