package com.mivonia.obstetrics.db;

import android.database.Cursor;

/**
 * One row of the search table.
 */
public class DbData {
    private String topicName;
    private String type;
    private String topicId;
    private String topicUrl;
    private String subtopicName;
    private String subtopicAnchor;
    private String sectionId;
    private String chapterId;
    private String figuresDescription;
    private String figuresCopyright;
    private String relatedTopicName;
    private String relatedTopicId;

    /**
     * An empty row, whose getters all return null.
     */
    DbData() {
    }

    /**
     * Reads the row the cursor stands on.
     */
    DbData(Cursor cursor) {
        topicName = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_TOPIC_NAME));
        type = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_TYPE));
        topicId = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_TOPIC_ID));
        topicUrl = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_TOPIC_URL));
        subtopicName = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_SUBTOPIC_NAME));
        subtopicAnchor = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_SUBTOPIC_ANCHOR));
        sectionId = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_SECTION_ID));
        chapterId = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_CHAPTER_ID));
        figuresDescription = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_FIGURES_DESCRIPTION));
        figuresCopyright = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_FIGURES_COPYRIGHT));
        relatedTopicName = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_RELATED_TOPIC_NAME));
        relatedTopicId = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COL_RELATED_TOPIC_ID));
    }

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
