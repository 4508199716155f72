/*
 * Read-only holder of one topic: its id names the page, its title fills the list row, and
 * subTopics holds the outline entries for it.
 */
package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A topic of a chapter; its page is <topicId>.html.
 */
public class ChapterTopics implements Serializable {
    private String topicId;
    private String title;
    private List<ChapterSubTopics> subTopics;

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public List<ChapterSubTopics> getSubTopics() {
        return subTopics;
    }
}
