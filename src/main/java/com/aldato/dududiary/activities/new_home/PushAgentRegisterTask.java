package com.aldato.dududiary.activities.new_home;

import com.umeng.message.PushAgent;

/**
 * Passes the captured agent to owner.addPushAlias when run. create and createInternal build
 * identical instances.
 */
final class PushAgentRegisterTask implements Runnable {
    private final MainActivity$14 owner;
    private final PushAgent agent;

    private PushAgentRegisterTask(MainActivity$14 $owner, PushAgent agent) {
        this.owner = $owner;
        this.agent = agent;
    }

    public static Runnable create(MainActivity$14 owner, PushAgent agent) {
        return new PushAgentRegisterTask(owner, agent);
    }

    private static Runnable createInternal(MainActivity$14 $owner, PushAgent agent) {
        return new PushAgentRegisterTask($owner, agent);
    }

    @Override
    public void run() {
        owner.addPushAlias(agent);
    }
}
