/*
 * After Umeng push registration succeeds, a new thread tags the PushAgent with the user's role and
 * adds an alias built from the user's remoteId under the type "Dududiary_Type". If addAlias
 * returns false, or either call throws, the error is logged and registration is not retried.
 */
package com.aldato.dududiary.activities.new_home;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import io.fabric.sdk.android.Fabric;

class PushRegisterCallback
implements IUmengRegisterCallback
{

    /**
     * The deviceToken is not used; the work moves to a new thread.
     */
    @Override
    public void onRegistered(String deviceToken)
    {
        (new Thread(() -> addPushAlias(agent))).start();
    }

    final void addPushAlias(PushAgent pushAgent)
    {
        try
        {
            pushAgent.getTagManager().add(activity.userProfile.role);
            // The StringBuilder turns remoteId into text, so 42 becomes "42".
            if (!pushAgent.addAlias((new StringBuilder()).append("").append(activity.userProfile.user.remoteId).toString(), "Dududiary_Type"))
            {
                Fabric.getLogger().e("PUSH", "Failed to add alias");
            }
        }
        catch (Exception exception)
        {
            Fabric.getLogger().e("PUSH", (new StringBuilder()).append("Failed to add alias").append(exception.getMessage()).toString());
            exception.printStackTrace();
        }
    }

    final MainActivity activity;
    final PushAgent agent;

    PushRegisterCallback(MainActivity activity, PushAgent agent)
    {
        this.activity = activity;
        this.agent = agent;
    }
}
