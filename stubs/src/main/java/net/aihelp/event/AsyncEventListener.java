/*
 * Stand-in for AIHelp (not the real SDK): receives an event as JSON text with an int "eventType".
 */
package net.aihelp.event;

public interface AsyncEventListener {
    void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment);
}
