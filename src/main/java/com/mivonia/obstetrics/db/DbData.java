/*
 * Builds a search-table row object from a SQLite cursor, copying the twelve text columns named by
 * DbHelper into the inherited SearchContentResponse fields; DbHelper creates these for its query
 * results.
 */
package com.mivonia.obstetrics.db;

import android.database.Cursor;

import com.mivonia.obstetrics.ui.model.SearchContentResponse;

/**
 * One row of the search table: the search content row it was stored from.
 */
public class DbData extends SearchContentResponse {

    /**
     * An empty row, whose getters all return null.
     */
    DbData() {
    }

    /**
     * Reads the row the cursor stands on.
     */
    DbData(Cursor cursor) {
        // Each column is found by name, so the column order in the table does not matter.
        // getColumnIndexOrThrow throws IllegalArgumentException if a name is missing from the
        // schema, and getString gives null for a NULL cell. The cursor must already stand on a
        // row; this constructor does not move it.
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
}
