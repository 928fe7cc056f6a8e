/*
 * Stand-in for AIHelp (not the real SDK): the kinds of event, each with the int sent as
 * "eventType" in its JSON (5 unread message count, 8 unread task count, as our callers read).
 */
package net.aihelp.event;

public enum EventType {
    INITIALIZATION(1),
    USER_LOGIN(2),
    MESSAGE_ARRIVAL(5),
    UNREAD_TASK_COUNT(8);

    private final int code;

    EventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
