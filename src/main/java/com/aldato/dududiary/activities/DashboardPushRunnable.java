/*
 * Runnable that carries a dashboard activity and a Umeng PushAgent, so that whenever it runs it
 * calls the activity's handlePushAgent with that agent.
 */
package com.aldato.dududiary.activities;

import com.umeng.message.PushAgent;

final class DashboardPushRunnable implements Runnable {
    private final DashboardActivity activity;
    /**
     * Kept until run, so the agent given to create is the one passed on.
     */
    private final PushAgent pushAgent;

    private DashboardPushRunnable(DashboardActivity activity, PushAgent pushAgent) {
        this.activity = activity;
        this.pushAgent = pushAgent;
    }

    public static Runnable create(DashboardActivity activity, PushAgent pushAgent) {
        return new DashboardPushRunnable(activity, pushAgent);
    }

    @Override
    public void run() {
        activity.handlePushAgent(pushAgent);
    }
}
