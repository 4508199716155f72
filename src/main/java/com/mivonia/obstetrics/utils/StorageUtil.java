/*
 * Wraps one private SharedPreferences file behind a singleton shared across the process. Scalars
 * are read with fixed defaults of an empty string, false and 0, and are written with commit, which
 * blocks until the write is done. Lists of strings and other objects are stored as Gson JSON under
 * a single string key.
 */
package com.mivonia.obstetrics.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored state: one SharedPreferences file, with lists and objects kept as JSON.
 */
public class StorageUtil {

    private static StorageUtil instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("StorageUtil", Context.MODE_PRIVATE);
    }

    public static synchronized StorageUtil getInstance(Context context) {
        // The instance is rebuilt only when a different application context is passed; otherwise
        // the same instance is reused.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StorageUtil(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public boolean isKeyAvailable(String key) {
        return preferences.contains(key);
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = gson.fromJson(getString(key), new TypeToken<ArrayList<String>>() {
        }.getType());
        // A missing key reads as an empty string, which Gson parses to null, so the caller gets a
        // new empty list instead of null.
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, List<String> list) {
        setString(key, gson.toJson(list));
    }

    /**
     * An empty or cleared slot gives an empty object, whose getters return null.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        T value = gson.fromJson(getString(key), classOfT);
        return value == null ? gson.fromJson("{}", classOfT) : value;
    }

    public void putObject(String key, Object value) {
        // A null value stores an empty string, so isKeyAvailable still reports the key, while
        // getObject reads it back as an empty object.
        setString(key, value == null ? "" : gson.toJson(value));
    }
}
