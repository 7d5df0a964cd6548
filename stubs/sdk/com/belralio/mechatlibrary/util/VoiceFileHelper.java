// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): where a voice
// message's sound file is kept.
package com.belralio.mechatlibrary.util;

import android.content.Context;

import com.belralio.mechatlibrary.model.VoiceMessage;

import java.io.File;

public class VoiceFileHelper {

    public static boolean exists(VoiceMessage message) {
        return message.getLocalPath() != null && new File(message.getLocalPath()).isFile();
    }

    /** A file in the app's files folder named after the message id (or its URL). */
    public static File getFile(Context context, VoiceMessage message) {
        File dir = new File(context.getFilesDir(), "mc_voice");
        dir.mkdirs();
        String name = message.getId() != null ? message.getId() : Integer.toHexString(String.valueOf(message.getUrl()).hashCode());
        return new File(dir, name + ".amr");
    }
}
