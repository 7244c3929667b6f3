/*
 * Keeps a flat key/value configuration in a text file under the app's private files directory,
 * with one "key:value" line per entry. A single process-wide instance is built from the first
 * Context passed in. Each getValue call rereads and parses the whole file, so a read always sees
 * the last saveConfig. saveConfig rewrites the file from scratch with exactly the pairs given,
 * dropping keys that were not passed. Static helpers build the external-storage music and download
 * paths used by other classes.
 */
package com.baidu.music.data;

import android.content.Context;
import android.os.Environment;

import com.baidu.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置存储.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private Context context;

    private String configPath;

    /**
     * Map parsed by the latest getValue call; replaced on every read, and null when the file is
     * missing or unreadable.
     */
    private Map config;

    private ConfigStore(Context context) {
        this.context = context;
        // The file name is fixed, so the path depends only on the Context given when the singleton
        // is first created.
        configPath = context.getFilesDir().getAbsolutePath() + File.separator
                + "acmeplayer_config";

    }

    /**
     * Lazily builds the singleton; later calls ignore their Context argument.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * Built from the external storage root on each call; the directory is not created here.
     */
    public static String getMusicDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/acme/player";
    }
    
    public static String getDownloadDirectory() {
        return getMusicDirectory() + "/download";
    }

    private boolean fileExists(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * Splits each line at its first colon, so "a:b:c" yields key "a" and value "b:c". Lines
     * without a colon are skipped, and a repeated key keeps its last value. Returns null when the
     * file is absent or reading fails, and an empty map for an empty file.
     */
    private Map readConfig() {
        BufferedReader reader = null;
        Map ret = null;
        if (!fileExists(configPath)) {
            return ret;
        } else {
            ret = new HashMap();
        }
        try {
            reader = new BufferedReader(new FileReader(configPath));
            String line = null;
            String key = null;
            String value = null;
            int index = 0;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                index = line.indexOf(':');
                if (index < 0) {
                    continue;
                }
                key = line.substring(0, index);
                value = line.substring(index + 1);
                ret.put(key, value);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    private boolean createConfigFile(String configFile) throws IOException {
        File file = new File(configPath);
        return file.createNewFile();
    }

    /**
     * Returns null both for a missing file and for an absent key.
     */
    public String getValue(String key) {
        config = readConfig();
        String ret = null;
        if (config == null) {
            return null;
        }
        ret = (String) config.get(key);
        return ret;
    }

    public void saveConfig(String[] keys, String[] values) throws IOException {
        // Null or mismatched arrays are logged and ignored without touching the file.
        if (keys == null || values == null || keys.length != values.length) {
            LogUtil.debug("Configuration", "illegal params.");
            return;
        }
        if (!fileExists(configPath)) {
            createConfigFile(configPath);
        }
        // FileWriter truncates, so the file ends up holding only the pairs written below.
        BufferedWriter writer = new BufferedWriter(new FileWriter(configPath));
        try {
            for (int i = 0; i < keys.length; i++) {
                // Writing stops at the first null key: keys {"a", null, "b"} store only "a". A
                // null value is written as the text "null".
                if (keys[i] != null) {
                    writer.write(keys[i] + ":" + values[i] + "\n");
                } else {
                    break;
                }
            }
        } finally {
            writer.close();
        }
    }

}
