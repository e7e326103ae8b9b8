/*
 * Replacement for the push SDK (served only from its maker's own repository, not here): own code
 * written from what the module calls; see README.
 */
package com.alibaba.sdk.android.push.notification;

/** A pass-through message: handed to the app, not shown. */
public class CPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
