/*
 * Keeps one SQLite table of search rows, with a text column per SearchContentResponse field plus
 * an autoincrement _id. insertSearchContent rebuilds the whole table in one transaction, so a
 * failure leaves the earlier rows in place. The lookups read rows back as DbData: single rows
 * through findFirst with LIMIT 1, and lists through searchData with a substring LIKE.
 */
package com.mivonia.obstetrics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivonia.obstetrics.ui.model.SearchContentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The search index: one table filled from Json/<SEARCHCONTENT>.json each time content is unpacked.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "search.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SEARCH = "search";
    /**
     * Must match the stored type value exactly; the name and id lookups return nothing for rows of
     * any other type.
     */
    private static final String TYPE_MEDICAL_TOPICS = "Medical Topics";

    static final String COL_TOPIC_NAME = "topicName";
    static final String COL_TYPE = "type";
    static final String COL_TOPIC_ID = "topicId";
    static final String COL_TOPIC_URL = "topicUrl";
    static final String COL_SUBTOPIC_NAME = "subtopicName";
    static final String COL_SUBTOPIC_ANCHOR = "subtopicAnchor";
    static final String COL_SECTION_ID = "sectionId";
    static final String COL_CHAPTER_ID = "chapterId";
    static final String COL_FIGURES_DESCRIPTION = "figuresDescription";
    static final String COL_FIGURES_COPYRIGHT = "figuresCopyright";
    static final String COL_RELATED_TOPIC_NAME = "relatedTopicName";
    static final String COL_RELATED_TOPIC_ID = "relatedTopicId";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TOPIC_NAME + " TEXT, " + COL_TYPE + " TEXT, " + COL_TOPIC_ID + " TEXT, "
                + COL_TOPIC_URL + " TEXT, " + COL_SUBTOPIC_NAME + " TEXT, " + COL_SUBTOPIC_ANCHOR + " TEXT, "
                + COL_SECTION_ID + " TEXT, " + COL_CHAPTER_ID + " TEXT, " + COL_FIGURES_DESCRIPTION + " TEXT, "
                + COL_FIGURES_COPYRIGHT + " TEXT, " + COL_RELATED_TOPIC_NAME + " TEXT, "
                + COL_RELATED_TOPIC_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration: the table comes back empty until insertSearchContent fills it again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
        onCreate(db);
    }

    /**
     * Replaces every row with the given list, leaving out rows whose name is in ignore. Returns
     * true on error, false on success.
     */
    public boolean insertSearchContent(List<SearchContentResponse> list, List<String> ignore) {
        // Declared outside try so that finally can reach it even when getWritableDatabase itself
        // throws, in which case it stays null.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Because the delete runs inside the transaction, a failed insert rolls it back too,
            // and the old index survives.
            db.delete(TABLE_SEARCH, null, null);
            for (SearchContentResponse row : list) {
                // The skip is by topic name, so a name in ignore drops every row with that name; a
                // null ignore keeps all rows.
                if (ignore != null && ignore.contains(row.getTopicName())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(COL_TOPIC_NAME, row.getTopicName());
                values.put(COL_TYPE, row.getType());
                values.put(COL_TOPIC_ID, row.getTopicId());
                values.put(COL_TOPIC_URL, row.getTopicUrl());
                values.put(COL_SUBTOPIC_NAME, row.getSubtopicName());
                values.put(COL_SUBTOPIC_ANCHOR, row.getSubtopicAnchor());
                values.put(COL_SECTION_ID, row.getSectionId());
                values.put(COL_CHAPTER_ID, row.getChapterId());
                values.put(COL_FIGURES_DESCRIPTION, row.getFiguresDescription());
                values.put(COL_FIGURES_COPYRIGHT, row.getFiguresCopyright());
                values.put(COL_RELATED_TOPIC_NAME, row.getRelatedTopicName());
                values.put(COL_RELATED_TOPIC_ID, row.getRelatedTopicId());
                // insertOrThrow, unlike insert, throws on failure, which sends control to the
                // catch and leaves the transaction unmarked, so it rolls back.
                db.insertOrThrow(TABLE_SEARCH, null, values);
            }
            db.setTransactionSuccessful();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a null list, ends here and is reported only by
            // this true result.
            return true;
        } finally {
            // inTransaction covers the case where beginTransaction was never reached; without
            // setTransactionSuccessful, endTransaction rolls back.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * The medical topic with this name; an empty DbData when there is none.
     */
    public DbData getSingleData(String topicName) {
        // With several matching rows, which one comes back is not fixed, since findFirst gives no
        // order.
        DbData data = findFirst(COL_TOPIC_NAME + " = ? AND " + COL_TYPE + " = ?", new String[]{topicName, TYPE_MEDICAL_TOPICS});
        // An empty DbData instead of null lets callers use the getters directly; they get null
        // fields.
        return data != null ? data : new DbData();
    }

    /**
     * The medical topic with this id; an empty DbData when there is none.
     */
    public DbData getSingleDataWithTopicID(String topicId) {
        DbData data = findFirst(COL_TOPIC_ID + " = ? AND " + COL_TYPE + " = ?", new String[]{topicId, TYPE_MEDICAL_TOPICS});
        return data != null ? data : new DbData();
    }

    /**
     * The figure or image with this title, or null when there is none.
     */
    public DbData getSingleDataWithFigureTitle(String figureTitle) {
        // Unlike the topic lookups, this returns null when nothing matches.
        return findFirst(COL_TOPIC_NAME + " = ? AND " + COL_TYPE + " IN (?, ?)", new String[]{figureTitle, "Figures", "Images"});
    }

    /**
     * Every row whose name contains the text, ordered by name.
     */
    public List<DbData> searchData(String text) {
        List<DbData> result = new ArrayList<>();
        // The text is wrapped in % wildcards, so "pre" matches both "Preeclampsia" and "Spread".
        // SQLite LIKE ignores case for ASCII, a % or _ in the text acts as a wildcard, and an
        // empty text matches every row.
        Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, null, COL_TOPIC_NAME + " LIKE ?",
                new String[]{"%" + text + "%"}, null, null, COL_TOPIC_NAME + " COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                result.add(new DbData(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private DbData findFirst(String selection, String[] args) {
        // The last argument is the LIMIT clause, so at most one row is read.
        Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, null, selection, args, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new DbData(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
