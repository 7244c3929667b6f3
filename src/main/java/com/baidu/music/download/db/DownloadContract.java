/*
 * Supplies the content URI that DownloadDatabaseHelper's matcher maps to the whole download table.
 */
package com.baidu.music.download.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DownloadContract implements BaseColumns {
    public static Uri getContentUri() {

        return Uri.parse("content://TingMp3/download");
    }
}
