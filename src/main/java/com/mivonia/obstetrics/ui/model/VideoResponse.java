/*
 * Mutable holder of one video entry: a name, an id, a description, a citation and the topic it
 * relates to, by name and by id. Each field has a plain getter and setter with no checks, so any
 * of them may be null or empty. Because the class is Serializable, a whole entry can travel in a
 * Bundle.
 */
package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;

/**
 * An entry of Json/<VIDEOS>.json. The file is video/<name>.mp4 in the content folder.
 */
public class VideoResponse implements Serializable {
    private String name;
    private String videoId;
    private String vasontDescription;
    private String relatedTopicName;
    private String relatedTopicId;
    private String citation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVasontDescription() {
        return vasontDescription;
    }

    public void setVasontDescription(String vasontDescription) {
        this.vasontDescription = vasontDescription;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }
}
