package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;

/**
 * An entry of Json/images.json, figures.json or tables.json. For images and figures the url is
 * "~/media/..." relative to the content folder; for tables it is the table's page id.
 */
public class MediaResponse implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
