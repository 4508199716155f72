package com.mivonia.obstetrics.utils;

import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.model.VideoResponse;

import java.io.File;
import java.util.List;

public class VideoUtils {

    /**
     * True when every listed video has its file on the device; false for a null list.
     */
    public static boolean checkVideoExist(List<VideoResponse> videos) {
        if (videos == null) {
            return false;
        }
        for (VideoResponse video : videos) {
            if (checkVideoFileExist(video.getName()).equals("false")) {
                return false;
            }
        }
        return true;
    }

    /**
     * "true" when <filesDirectory>/<VERSION2>/video/<name>.mp4 exists, else "false". The name is
     * cleaned the way VideoPlayFragment does it: every character that is not a word character or
     * whitespace is removed.
     */
    public static String checkVideoFileExist(String videoName) {
        if (videoName == null) {
            return "false";
        }
        File videoFolder = new File(new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2), "video");
        File videoFile = new File(videoFolder, videoName.replaceAll("[^\\w\\s]", "") + ".mp4");
        return videoFile.exists() ? "true" : "false";
    }
}
