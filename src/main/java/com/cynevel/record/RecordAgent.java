/*
 * Static holder for two flags and one NetworkManger that reports SDK events. init creates the
 * manager once, sends its init event immediately, and queues an "a1" operation five seconds later
 * on the main thread. exit sends "exit" and drops the manager, so a later init starts over.
 */
package com.cynevel.record;

import android.content.Context;
import android.os.Handler;

import com.cynevel.record.utils.SharedUtils;

public class RecordAgent {
    private static NetworkManger mNetworkManger;

    private static boolean isOnlineGame;
    private static boolean isQP;

    public static boolean isQP() {
        return isQP;
    }

    public static void setQP(boolean pQP) {
        isQP = pQP;
    }

    public static boolean isOnlineGame() {
        return isOnlineGame;
    }

    public static void setOnlineGame(boolean pOnlineGame) {
        isOnlineGame = pOnlineGame;
    }

    /**
     * Does nothing while a manager exists, so repeated init calls send the init event only once
     * per init/exit cycle.
     */
    public static void init(Context pContext) {
        if(mNetworkManger == null) {
            //进入游戏前的操作
            final NetworkManger networkManger = new NetworkManger(pContext);
            mNetworkManger = networkManger;
            mNetworkManger.sendInit();
            android.os.Handler handler = new android.os.Handler(pContext.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //登录游戏后的操作 (an exit() in the meantime has already cleared mNetworkManger)
                    networkManger.sendOperate("a1", "");
                }
            }, 5000);

            sendAppSign(pContext);
        }
    }

    public static void exit() {
        //退出
        NetworkManger networkManger = mNetworkManger;
        // The local copy makes the check and the send use one instance. With no prior init nothing
        // is sent, but the field is still set to null below.
        if(networkManger != null){
            networkManger.sendOperate("exit", "");
        }

        mNetworkManger = null;
    }

    public static native String nativeGetMD5Value(Context pContext);

    private static void sendAppSign(final Context pContext){
    }

    public static String getAuit(Context context) {
        return SharedUtils.getUserId(context);
    }
}
