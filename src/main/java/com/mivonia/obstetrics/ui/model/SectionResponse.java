/*
 * Holds the section list parsed from a sections file; the getter returns that same list.
 */
package com.mivonia.obstetrics.ui.model;

import java.util.List;

/**
 * Json/<SECTION>s.json: {"sections": [...]}.
 */
public class SectionResponse {
    private List<Sections> sections;

    public List<Sections> getSections() {
        return sections;
    }
}
