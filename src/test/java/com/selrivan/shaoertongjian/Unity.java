/*
 * Reads back what was sent to Unity: UnitySendMessage logs each message under tag Unity as object
 * name, method and JSON, and messages parses the JSON from the first brace of each log line, in
 * send order.
 */
package com.selrivan.shaoertongjian;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Unity's receiving side: the messages UnityPlayer's stand-in logged, as JSON. */
final class Unity {
    static List<JSONObject> messages() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(new JSONObject(item.msg.substring(item.msg.indexOf('{'))));
        }
        return messages;
    }

    static JSONObject last() throws Exception {
        List<JSONObject> messages = messages();
        // Gives null when nothing was sent.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
