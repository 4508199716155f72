package com.mivonia.obstetrics.config;

public class Configuration {

    // The content server; on this machine it is the stand-in in stubs/server.
    public static String BASE_URL = "http://localhost:8089/";
    public static String DOWNLOAD_URL = "http://localhost:8089/content/";
    public static String appstoreURL = "http://localhost:8089/store";

    public static String VERSION = "1.0";
    public static String LOCALE = "en";

    // Folder under ProfessionalApplication.filesDirectory that the content unpacks to.
    public static String VERSION2 = "MFMMedicalTopics";
    // Folder that the downloaded or bundled zip is kept in.
    public static String zip = "zip";

    // Base names of the content's JSON files: Json/<SEARCHCONTENT>.json, Json/<SECTION>s.json, Json/<VIDEOS>.json.
    public static String SEARCHCONTENT = "searchcontent";
    public static String SECTION = "section";
    public static String VIDEOS = "videos";
}
