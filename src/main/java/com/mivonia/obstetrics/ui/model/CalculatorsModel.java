package com.mivonia.obstetrics.ui.model;

import java.io.Serializable;

/**
 * An entry of Json/calculators.json. The page is <fileName>.html in the content folder.
 */
public class CalculatorsModel implements Serializable {
    private String title;
    private String fileName;

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
