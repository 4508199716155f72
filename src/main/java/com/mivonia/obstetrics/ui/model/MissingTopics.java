package com.mivonia.obstetrics.ui.model;

/**
 * A topic listed in the chapter JSON whose HTML page is not on the device.
 */
public class MissingTopics {
    private String title;
    private String topicId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
