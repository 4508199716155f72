/*
 * Mutable holder of one favourite: its name, type, url and section name, each set on its own. Read
 * through StorageUtil.getObject, an empty slot yields an instance whose fields are all null, so
 * callers should check the name or url before using it.
 */
package com.mivonia.obstetrics.ui.model;

/**
 * The item held by a home favourite slot (Favorite1 to Favorite3 in StorageUtil).
 */
public class Favorite1Items {
    private String name;
    private String type;
    private String url;
    private String sectionName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
