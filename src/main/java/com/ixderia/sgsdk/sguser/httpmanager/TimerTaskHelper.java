/*
 * Runs a repeating indulge-time query on a java.util.Timer owned by a lazily created singleton.
 * polledNetworkTask replaces any running CountDownTask and, when the real-name switch is on,
 * schedules the new one to fire at once and then every pollInterval minutes. Each run calls
 * SGSDKManager.getIndulgeTime. For certain result codes it opens SGLoginActivity with a prompt and
 * cancels the whole timer, which ends the polling.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

import com.ixderia.sgsdk.sgapp.SGAppUtils;
import com.ixderia.sgsdk.sgsdk.SGHttpSimpleListener;
import com.ixderia.sgsdk.sgsdk.SGSDKManager;
import com.ixderia.sgsdk.sguser.activities.SGLoginActivity;
import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdk.sguser.bean.SGRealNameBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮训请求帮助类
 */
public class TimerTaskHelper {
    public static String TYPE = "after_realname";
    private static TimerTaskHelper instance;
    private Timer timer;
    private CountDownTask countDownTask;

    private TimerTaskHelper() {

    }

    public static TimerTaskHelper getInstance() {
        if (instance == null) {
            synchronized (TimerTaskHelper.class) {
                if (instance == null) {
                    instance = new TimerTaskHelper();
                }
            }
        }
        return instance;
    }

    public synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    public void polledNetworkTask(final String type) {

        //如果正在倒计时 先取消
        cancelCountDownTask();
        // A cancelled TimerTask cannot be scheduled again, so each call builds a fresh task after
        // cancelling the previous one.
        countDownTask = new CountDownTask(type);

        // With the switch at 0, the new task is cancelled without ever being scheduled, so no
        // polling runs. Otherwise pollInterval becomes a period in milliseconds: 5 gives 5 * 60 *
        // 1000 = 300000.
        if (SGRealNameBean.getLoginRealNameSwitch() == 0) {
            cancelCountDownTask();
        } else {
            //立即执行，之后每隔pollInterval分钟执行一次
            scheduleCountDownTask(countDownTask, SGRealNameBean.getPollInterval() * 60 * 1000L);
        }
    }

    /**
     * 开启隔时任务
     */
    public void scheduleCountDownTask(CountDownTask lCountDownTask, long delay) {
        // Calling getTimer() here ensures this.timer exists before it is cancelled below. The
        // delay argument serves as the repeat period, and the first run starts with no delay.
        synchronized (TimerTaskHelper.this.getTimer()) {
            //创建新的Timer
            Timer localTimer = new Timer();
            localTimer.schedule(lCountDownTask, 0, delay);
            // The replaced timer is cancelled, so its thread ends instead of lingering.
            this.timer.cancel();
            this.timer = localTimer;

        }
    }

    /**
     * 取消轮询任务
     */
    public void cancelCountDownTask() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private class CountDownTask extends TimerTask {
        private final String type;

        public CountDownTask(String type) {
            super();
            this.type = type;
        }

        @Override
        public void run() {
            SGSDKManager.getIndulgeTime(SGFastLoginBean.getMid(), type, new SGHttpSimpleListener() {
                @Override
                public void onRequestCallback(int code, String msg) {
                    //根据返回码弹出防沉迷提示并停止轮询
                    if (code == 1228) {
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", msg);
                        stopTimer();
                    } else if (code == 2121 || code == 2122) {
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", msg);
                        stopTimer();
                    } else if (code == 1260) {
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "remaining_time", msg);
                        stopTimer();
                    } else if (code == 2120) {
                        SGLoginActivity.actionStart(SGAppUtils.getAppContext(), "game_curfew", msg);
                        stopTimer();
                    }
                }
            });
        }
    }

}
