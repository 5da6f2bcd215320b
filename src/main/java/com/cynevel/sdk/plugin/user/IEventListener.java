/*
 * Callback for a request to show the switch-login dialog.
 */
package com.cynevel.sdk.plugin.user;

public interface IEventListener {

    void onShowSwitchLoginDialog();
}
