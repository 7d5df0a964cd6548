// Stand-in for the umeng push SDK (com.umeng.message): a push message. extra holds the key/value
// pairs the sender added; after_open says what a click does ("go_custom": the app's own action).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String after_open;
    public Map<String, String> extra = new HashMap<>();
}
