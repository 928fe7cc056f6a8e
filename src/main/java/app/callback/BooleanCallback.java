/*
 * Callback receiving a Boolean through either onEnabled or onDisabled.
 */
package app.callback;

/**
 * 回调接口
 */
public interface BooleanCallback {
    void onEnabled(Boolean enabled);

    void onDisabled(Boolean enabled);
}
