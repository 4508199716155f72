package com.mivonia.obstetrics.ui.model;

/**
 * Answer of the server's topicsyncdate call, e.g.
 * {"topicSyncDate": "2020-05-17T00:00:00", "updateFull": "true"}.
 */
public class TopicSync {
    private String topicSyncDate;
    private String updateFull;

    public String getTopicSyncDate() {
        return topicSyncDate;
    }

    public String getUpdateFull() {
        return updateFull;
    }
}
