package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of a section. A chapter without topics is a page of its own, <chapterId>.html.
 */
public class Chapters implements Serializable {
    private String chapterId;
    private String title;
    private List<ChapterTopics> topics;

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * May be null when the JSON has no "topics".
     */
    public List<ChapterTopics> getTopics() {
        return topics;
    }
}
