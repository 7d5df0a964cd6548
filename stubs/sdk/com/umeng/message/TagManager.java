// Stand-in for the umeng push SDK (com.umeng.message): the tags of this device (logged, kept in
// memory).
package com.umeng.message;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<>();

    TagManager() {
    }

    public void add(String... newTags) {
        tags.addAll(Arrays.asList(newTags));
        Log.i("PushAgent", "tags " + tags);
    }
}
