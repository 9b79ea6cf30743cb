/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the push service can't be had here.
 * A message is its data, given by whoever plays the push service.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
