package com.mivonia.obstetrics.utils;

import java.io.File;
import java.io.IOException;

public class ZipUtils {

    /**
     * Returns the path that the zip entry name takes inside root, and throws when the entry would
     * land outside root (for example "../x").
     */
    public static String validateZipEntry(String name, File root) throws IOException {
        String rootPath = root.getCanonicalPath();
        String entryPath = new File(root, name).getCanonicalPath();
        if (!entryPath.equals(rootPath) && !entryPath.startsWith(rootPath + File.separator)) {
            throw new IOException("Zip entry outside the target folder: " + name);
        }
        return entryPath;
    }
}
