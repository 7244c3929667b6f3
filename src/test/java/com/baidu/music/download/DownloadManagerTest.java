/*
 * Drives DownloadManager end to end against the local server, with external storage mounted and a
 * temporary download folder. Each test resets the SDK, gets a token and registers a listener that
 * records data changes as "songId:code" and progress as "songId:progress current/total". Tests
 * then wait on those strings and on the song's row in the download database. Rows inserted before
 * the manager is built act as downloads left from an earlier start, which the manager picks up
 * when built. The tests cover fresh and resumed downloads, the folder setting, removal, refused
 * requests, trimming of finished rows and the statistics beacon.
 */
package com.baidu.music.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.data.SongUtils;
import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.music.stats.StatCollector;
import com.baidu.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.MusicApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so downloaded
     * files do not carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets the test thread run contains while callbacks add to it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private File dir;

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDataChanged(long songId, int showCode) {
            heard.add(songId + ":" + showCode);
        }

        @Override
        public void onProgressChanged(long songId, long currentBytes, long totalBytes) {
            heard.add(songId + ":progress " + currentBytes + "/" + totalBytes);
        }
    };

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.start();
        MusicTestSupport.token(context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage directory with the StatFs shadow, so
        // size queries on that path return values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        dir = folder.newFolder("music");
    }

    private DownloadDatabaseHelper db() {
        return DownloadDatabaseHelper.getInstance(context, "TingMp3DB.db", 1);
    }

    /** The row of the song as "status _data", or null. */
    private String row(long songId) {
        // Selects by song_id. The row's status and _data path are joined with one space, which
        // download later splits apart.
        Cursor cursor = db().query(DownloadContract.getContentUri(), null, "song_id = " + songId, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("status")) + " "
                    + cursor.getString(cursor.getColumnIndex("_data")) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Joins the controller's build thread, for at most 10 s, before the folder and listeners are
     * set. The tests then act only after that thread has ended or the wait has run out.
     */
    private DownloadManager manager(long... songIds) throws InterruptedException {
        DownloadManager manager = DownloadManager.getInstance(context);
        DownloadController.getInstance(context).threadManager.buildThread.join(10000); // as at the game's start
        manager.setDownloadDir(dir.getPath());
        for (long id : songIds) {
            manager.addListener(id, listener);
        }
        return manager;
    }

    /**
     * Waits for both the 200 callback and a row whose status is 200. Because the status is three
     * digits plus a space, substring(4) of "200 /path" leaves the _data path.
     */
    private File download(DownloadManager manager, long songId) throws Exception {
        manager.addDownload(songId, false);
        MusicTestSupport.waitFor(() -> heard.contains(songId + ":200") && String.valueOf(row(songId)).startsWith("200 "));
        return new File(row(songId).substring(4));
    }

    /**
     * The temp file sits in the download folder. Its name is the MD5 of the song key built from
     * artist, album and title, with .temp added.
     */
    private File temp(String artist, String album, String title) {
        return new File(dir, Md5Utils.md5(SongUtils.buildSongKey(artist, album, title, null)) + ".temp");
    }

    @Test
    public void downloadFetchesTheSongFileIntoTheFolderAndReportsDone() throws Exception {
        // 999999 is listened for as well: the test expects it to end with code 601 and leave no
        // row.
        DownloadManager manager = manager(1001, 999999);
        File file = download(manager, 1001);
        // The saved bytes must equal MusicApi.fileBytes(1001, 128). The progress list must include
        // a report of all 128031 bytes.
        assertArrayEquals(MusicApi.fileBytes(1001, 128), Files.readAllBytes(file.toPath()));
        assertTrue(heard.toString(), heard.contains("1001:progress 128031/128031"));

        // Adding a finished song again reports 201 at once, since the assert runs with no wait.
        manager.addDownload(1001, false);
        assertTrue(heard.contains("1001:201"));
        manager.addDownload(999999, false);
        MusicTestSupport.waitFor(() -> heard.contains("999999:601"));
        assertNull(row(999999));
    }

    @Test
    public void downloadResumesFromItsTempFile() throws Exception {
        byte[] whole = MusicApi.fileBytes(1002, 64);
        // The temp name for song 1002's artist, album and title is where the manager resumes. Only
        // the first 5000 bytes are written there.
        File temp = temp("The Lanterns", "North Road", "Paper Kites");
        FileOutputStream out = new FileOutputStream(temp);
        out.write(whole, 0, 5000);
        out.close();
        File file = download(manager(1002), 1002);
        // The resumed request asks for bytes from 5000 onward. The finished file is whole, and the
        // temp file is gone.
        assertTrue(MusicApi.requests().toString(), MusicApi.requests().contains("/file/1002-64.mp3 bytes=5000-"));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        assertFalse(temp.exists());
    }

    @Test
    public void setDownloadDirPlacesNewDownloadsThere() throws Exception {
        DownloadManager manager = manager(1003);
        // The folder is changed after the manager is set up. The finished file's parent shows that
        // the new download used it.
        dir = folder.newFolder("elsewhere");
        manager.setDownloadDir(dir.getPath());
        File file = download(manager, 1003);
        assertEquals(dir, file.getParentFile());
    }

    @Test
    public void removeDownloadDropsRowQueueAndTempFileButKeepsTheFinishedFile() throws Exception {
        DownloadManager manager = manager(1001);
        File file = download(manager, 1001);
        // A temp file under song 1001's key is created after the download, so removal can be seen
        // to delete it.
        File temp = temp("Mei Lan", "Evening Tides", "Harbour Lights");
        assertTrue(temp.createNewFile());
        manager.removeDownload(1001);
        // Removal completes in the background, so the test polls until both the row and the temp
        // file are gone. It then checks that the controller no longer knows the song and that the
        // finished file is still there.
        MusicTestSupport.waitFor(() -> row(1001) == null && !temp.exists());
        assertNull(DownloadController.getInstance(context).getDownloadInfo(1001));
        assertTrue(file.exists());
    }

    @Test
    public void aRefusedRequestReportsItsStatusAndFreesTheSlotForTheNextDownload() throws Exception {
        DownloadManager manager = manager(1003, 1001);
        File temp = temp("Jun Hao", "Monsoon", "Rain on Tin");
        Files.write(temp.toPath(), MusicApi.fileBytes(1003, 192)); // as long as the file: 416 on resume
        // The 416 reply reaches the listener as a data change with that code.
        manager.addDownload(1003, false);
        MusicTestSupport.waitFor(() -> heard.contains("1003:416"));
        // Song 1001 then downloads to completion after 1003 was refused.
        download(manager, 1001);
    }

    @Test
    public void aSongQueuedBehindARefusedFileIsDownloadedByItself() throws Exception {
        // Two unfinished songs from an earlier start; the stand-in has no 999 kbps file of 1003.
        String[][] rows = {{"1003", "/file/1003-999.mp3", "rain"}, {"1001", "/file/1001-128.mp3", "harbour"}};
        // Each inserted row has status 190, a URL, a folder, a file name and a postfix, but no
        // _data. The rows are in place before the manager is built.
        for (String[] r : rows) {
            ContentValues values = new ContentValues();
            values.put("song_id", Long.parseLong(r[0]));
            values.put("status", 190);
            values.put("url", "http://music.example" + r[1]);
            values.put("save_path", dir.getPath());
            values.put("file_name", r[2]);
            values.put("postfix", "mp3");
            db().insert(DownloadContract.getContentUri(), values);
        }
        DownloadManager manager = manager(1003, 1001);
        manager.addDownload(1003, false);
        manager.addDownload(1001, false); // queued: 1003 holds the only slot
        // Song 1003's URL gets a 404 reply. Song 1001 is saved in the folder as file_name plus
        // postfix, so "harbour" and "mp3" give harbour.mp3.
        MusicTestSupport.waitFor(() -> heard.contains("1003:404") && heard.contains("1001:200"));
        assertArrayEquals(MusicApi.fileBytes(1001, 128), Files.readAllBytes(new File(dir, "harbour.mp3").toPath()));
    }

    @Test
    public void aRowWithoutASavePathIsFinishedInTheDownloadFolder() throws Exception {
        // With no save_path in the row, the finished file is still expected to be dir/harbour.mp3,
        // in the folder given to setDownloadDir.
        ContentValues values = new ContentValues();
        values.put("song_id", 1001);
        values.put("status", 190);
        values.put("url", "http://music.example/file/1001-128.mp3");
        values.put("file_name", "harbour");
        values.put("postfix", "mp3");
        db().insert(DownloadContract.getContentUri(), values);
        assertEquals(new File(dir, "harbour.mp3"), download(manager(1001), 1001));
        assertArrayEquals(MusicApi.fileBytes(1001, 128), Files.readAllBytes(new File(dir, "harbour.mp3").toPath()));
    }

    @Test
    public void downloadSendsTheStatisticsBeacon() throws Exception {
        // The beacon list is counted before the download, so the beacon it sends is the entry at
        // index before.
        int before = MusicApi.beacons().size();
        download(manager(1002), 1002);
        MusicTestSupport.waitFor(() -> MusicApi.beacons().size() > before);
        Map<String, String> beacon = MusicApi.beacons().get(before);
        assertEquals("dl", beacon.get("action"));
        assertEquals("1002", beacon.get("suid"));
        assertEquals("Paper Kites", beacon.get("title"));
        assertEquals("1", beacon.get("s"));
        assertEquals(MusicApi.CLIENT_ID, beacon.get("mc"));
        assertFalse(beacon.get("mcs").isEmpty());
        assertEquals("action=install", StatCollector.getInstance(context).actionParam(10));
    }

    @Test
    public void startUpTrimsFinishedRowsBeyondThirtyBeforeLoadingTheRest() throws Exception {
        // Inserts 33 rows with last_mod equal to i. Rows 0 to 31 are finished with status 200 and
        // a real file: song 1002 first, then 5001 to 5031. Row 32, song 5032, is unfinished with
        // status 190.
        File[] files = new File[32];
        for (int i = 0; i < 33; i++) {
            ContentValues values = new ContentValues();
            values.put("song_id", i == 0 ? 1002 : 5000 + i); // the oldest, trimmed, is a catalogue song
            values.put("status", i < 32 ? 200 : 190);
            values.put("last_mod", i);
            if (i < 32) {
                files[i] = folder.newFile("song" + i + ".mp3");
                values.put("_data", files[i].getPath());
            }
            db().insert(DownloadContract.getContentUri(), values);
        }
        // Building the manager trims finished rows to thirty. The two oldest by last_mod, 1002 and
        // 5001, lose their rows and files, which leaves 30 finished rows plus 5032, or 31 in all.
        DownloadManager manager = manager(5005, 1002);
        MusicTestSupport.waitFor(() -> !files[1].exists());
        assertFalse(files[0].exists());
        assertTrue(files[2].exists() && files[31].exists());
        Cursor cursor = db().query(DownloadContract.getContentUri(), null, null, null, null);
        assertEquals(31, cursor.getCount());
        cursor.close();
        // The unfinished row for 5032 is loaded with its status still 190.
        assertEquals(190, DownloadController.getInstance(context).getDownloadInfo(5032).status);
        // Song 5005 is still finished, so adding it reports 201. Song 1002's row was trimmed, so
        // adding it downloads it again without a 201.
        manager.addDownload(5005, false);
        assertTrue(heard.contains("5005:201"));
        download(manager, 1002);
        assertFalse(heard.contains("1002:201"));
    }
}
