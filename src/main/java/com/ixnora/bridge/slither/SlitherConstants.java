/*
 * Holds the address SlitherPayTask sends its order-start request to.
 */
package com.ixnora.bridge.slither;

public class SlitherConstants {
    public static final String APP_SERVER_URL_PAY_START = "https://order-log.example/sdk/game/order_log.php";
}
