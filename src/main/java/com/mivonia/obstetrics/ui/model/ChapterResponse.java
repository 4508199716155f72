/*
 * Holds the chapter list parsed from one section's file; the getter returns that same list.
 */
package com.mivonia.obstetrics.ui.model;

import java.util.List;

/**
 * Json/<sectionId>.json: {"chapters": [...]}.
 */
public class ChapterResponse {
    private List<Chapters> chapters;

    public List<Chapters> getChapters() {
        return chapters;
    }
}
