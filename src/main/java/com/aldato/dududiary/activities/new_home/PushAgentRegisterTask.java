/*
 * Runnable bound to a PushRegisterCallback and a PushAgent that, when run, calls the owner's
 * addPushAlias with that agent. create and createInternal each build a new instance, and nothing
 * happens until run is called.
 */
package com.aldato.dududiary.activities.new_home;

import com.umeng.message.PushAgent;

final class PushAgentRegisterTask implements Runnable {
    private final PushRegisterCallback owner;
    private final PushAgent agent;

    private PushAgentRegisterTask(PushRegisterCallback owner, PushAgent agent) {
        this.owner = owner;
        this.agent = agent;
    }

    public static Runnable create(PushRegisterCallback owner, PushAgent agent) {
        return new PushAgentRegisterTask(owner, agent);
    }

    private static Runnable createInternal(PushRegisterCallback owner, PushAgent agent) {
        return new PushAgentRegisterTask(owner, agent);
    }

    @Override
    public void run() {
        owner.addPushAlias(agent);
    }
}
