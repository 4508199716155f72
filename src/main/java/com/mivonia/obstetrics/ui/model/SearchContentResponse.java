package com.mivonia.obstetrics.ui.model;

/**
 * One row of Json/<SEARCHCONTENT>.json, stored as is in the search table by DbHelper.
 */
public class SearchContentResponse {
    /**
     * The fields are protected rather than private, so subclasses and classes in this package can
     * set or read them directly without setters.
     */
    protected String topicName;
    protected String type;
    protected String topicId;
    protected String topicUrl;
    protected String subtopicName;
    protected String subtopicAnchor;
    protected String sectionId;
    protected String chapterId;
    protected String figuresDescription;
    protected String figuresCopyright;
    protected String relatedTopicName;
    protected String relatedTopicId;

    public String getTopicName() {
        return topicName;
    }

    public String getType() {
        return type;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getSubtopicName() {
        return subtopicName;
    }

    public String getSubtopicAnchor() {
        return subtopicAnchor;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }
}
