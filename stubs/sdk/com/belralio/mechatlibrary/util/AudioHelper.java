// Stand-in for the MeChat customer-service chat SDK (com.belralio.mechatlibrary): plays and records
// voice messages; here it holds only the context (voice is played by the list itself).
package com.belralio.mechatlibrary.util;

import android.content.Context;

public class AudioHelper {

    private final Context context;

    public AudioHelper(Context context) {
        this.context = context;
    }
}
