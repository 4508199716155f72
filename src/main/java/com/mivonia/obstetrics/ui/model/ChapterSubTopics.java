package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a topic's outline. uniqueID is the id of an anchor in the topic page. Serializable
 * because ChapterTopics, which holds these, is passed in a Bundle.
 */
public class ChapterSubTopics implements Serializable {
    private String title;
    private String uniqueID;
    private List<ChapterSubTopics> children;

    public String getTitle() {
        return title;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public List<ChapterSubTopics> getChildren() {
        return children;
    }
}
