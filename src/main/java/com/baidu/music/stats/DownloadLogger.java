/*
 * Tracks per-song download attempts and turns each finished one into a statistics URL that is sent
 * later. startRecord creates a DownloadRecord keyed by song id, and beginConnect marks it as
 * connecting. endRecord finalizes the record and queues its full URL, and sendDownloadLog passes
 * that URL to StatCollector for asynchronous sending. Records and queued URLs live in two maps on
 * the singleton; a record leaves the first map only when its URL is queued in the second.
 */
package com.baidu.music.stats;

import android.content.Context;

import com.baidu.music.download.DownloadInfo;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

import java.util.HashMap;

public class DownloadLogger {
    
    private static DownloadLogger instance;
    
    static Context appContext;
    
    private static StatCollector statCollector;
    
    /**
     * Records in progress, keyed by song id; a second startRecord for the same id replaces the
     * earlier record.
     */
    private HashMap downloadRecords = new HashMap();
    
    /**
     * Finished URLs waiting for sendDownloadLog, keyed by song id; endRecord stops adding once 10
     * are waiting.
     */
    private HashMap pendingLogs = new HashMap();
    
    public long firstTime = 0;
	public long lastTime = 0;
	public long totalTime = 0;
    
    /**
     * The Context goes into a static field and the StatCollector singleton is fetched once, so the
     * first Context passed wins.
     */
    private DownloadLogger(Context context) {
        appContext = context;
        statCollector = StatCollector.getInstance(appContext);
    }
    
    public static synchronized DownloadLogger getInstance(Context context){
    	if (instance == null) {
    		instance = new DownloadLogger(context);
    	}
    	return instance;
    }
    
    /**
     * Appends the download action and the record's fields as "&key=value" pairs. The leading "&"
     * lets the result follow buildStatUrl's query directly. Title, singer and album are
     * URL-encoded by StatCollector.
     */
    private String buildLogParams(DownloadRecord record) {
        String ret = "";
        if (record == null)
            return ret;
        
        StringBuilder builder = new StringBuilder();
        // 2: dl
        builder.append("&").
        		append(statCollector.actionParam(2)).append("&").
        		append(statCollector.suidParam(Long.toString(record.songId))).append("&").
        		append(statCollector.svsParam(record.sourceName)).append("&").
        		append(statCollector.singerParam(record.singerName)).append("&").
        		append(statCollector.titleParam(record.songTitle)).
        							append("&").
        							append(statCollector.albumParam(record.albumName)).
        							append("&").
        		append(statCollector.ptParam(record.elapsedSeconds)).
        		append("&").
        		append(statCollector.sParam(record.completed)).
        		append("&").
        		append(statCollector.fromParam(record.fromSource)).
        		append("&").
        		append(statCollector.from2Param(record.fromSource2)).
        		append("&").
        		append(statCollector.ctParam(record.quality)).
        		append("&").
        		append(statCollector.stParam(record.connectTime)).
        		append("&").
        		append(statCollector.ndqParam(false)).
        		append("&").
        		append(statCollector.facParam()).
        		append("&").
        		append(statCollector.versionParam());
        return builder.toString();
    }

    /**
     * Returns the song id that keys the other calls, or -1 for null info.
     */
    public long startRecord(DownloadInfo info) {
        long ret = -1;
        if (info == null)
            return ret;
        
        DownloadRecord record = new DownloadRecord();
        
        record.songId = info.getSongId();
        record.sourceName = info.getSongVersion();
        record.singerName = info.getArtist();
        record.albumName = info.getAlbum();
        record.songTitle = info.getTrackTitle();
        
        record.startTimeMillis = System.currentTimeMillis();
        
        downloadRecords.put(record.songId, record);
        ret = record.songId;
        
        return ret;
    }
    
    public void beginConnect(long uniqueId) {
    	DownloadRecord record = (DownloadRecord) downloadRecords.get(uniqueId);
        if (record != null) {
            record.markConnecting();
        }
    }
    
    public void endRecord(long uniqueId, boolean completed) {

        DownloadRecord record = (DownloadRecord) downloadRecords.get(uniqueId);
        if (record == null) {
            return;
        }

        record.finish(completed);
        
        // 缓存的日志不应超过10条
        if (pendingLogs == null) {
            pendingLogs = new HashMap();
        }
        // With 10 URLs already waiting, the record is finished but neither queued nor removed from
        // the records map.
        if (pendingLogs.size() >= 10) {
            return;
        }

        // Whole seconds since startRecord: 2500 ms gives 2.
        record.elapsedSeconds = (System.currentTimeMillis() - record.startTimeMillis) / 1000;
        String params = buildLogParams(record);
        if (!StringUtils.isBlank(params)) {
            String baseUrl = statCollector.buildStatUrl();
            String url = baseUrl + params;
            pendingLogs.put(uniqueId, url);
            downloadRecords.remove(uniqueId);
        }
    }

    /**
     * Removing the URL before sending means each queued URL is sent at most once; unknown ids do
     * nothing.
     */
    public void sendDownloadLog(long uniqueId) {
        String url = (String) pendingLogs.get(uniqueId);
        if (!StringUtils.isBlank(url)) {
            pendingLogs.remove(uniqueId);
            LogUtil.debug("DownloadLog","++++sendDlLog, songId;" + uniqueId + " url = " + url);
            statCollector.sendLogAsync(url, "download");
        }
    }
}
