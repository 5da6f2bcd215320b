/*
 * Receives the exit outcome as a map of custom string parameters.
 */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IExitListener {

    void onExit(Map<String, String> customParams);
}
