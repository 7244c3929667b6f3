/*
 * Downloads one entry's URL into a temp file on external storage on a background thread, resuming
 * with an HTTP Range request when that temp file already exists. run() holds a partial wake lock
 * and checks the response code. For a fresh download it calls generateSaveFile to check storage
 * and open the file, then updateDownloadRecord to store the length. The read loop appends to the
 * file and posts progress through the Handler, and at end of stream finishDownload renames the
 * temp file to its final name. Every outcome goes out as a Handler message carrying the entry id
 * and a status, and stopDownload ends the loop from another thread.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.baidu.music.download.db.DownloadContract;
import com.baidu.music.download.db.DownloadDatabaseHelper;
import com.baidu.music.net.HttpClientFactory;
import com.baidu.util.LogUtil;
import com.baidu.util.StringUtils;

/**
 * Each instance is good for one attempt only, because the finally block in run shuts down
 * httpClient's connection manager.
 */
class DownloadThread extends Thread {
	private Context context;

	private DownloadInfo entry;

	private Handler handler;

	private final DefaultHttpClient httpClient = HttpClientFactory.createHttpClient();

	/**
	 * Volatile so that a stopDownload call from another thread is seen by the read loop, which
	 * checks it before each read.
	 */
	volatile boolean stopped;

	private DownloadDatabaseHelper database;

	public DownloadThread(Context context, DownloadInfo entry,
			Handler handler) {
		this.context = context;
		database = DownloadDatabaseHelper.getInstance(this.context,
				"TingMp3DB.db", 1);
		this.entry = entry;
		this.handler = handler;
	}

	/**
	 * Stores the name, postfix and total length for the record at uri and copies the length into
	 * entry.totalBytes; a null length is stored as -1, while a non-numeric value or one beyond int
	 * range makes parseInt throw NumberFormatException.
	 */
	private int updateDownloadRecord(String name, String postFix, Uri uri,
			String length) {
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("_data", name);
		contentvalues.put("postfix", postFix);
		int contentLen = -1;
		if (length == null) {
			contentvalues.put("total_bytes", Integer.valueOf(-1));

		} else {
			contentLen = Integer.parseInt(length);
			contentvalues.put("total_bytes", Integer.valueOf(contentLen));
		}
		database.update(uri, contentvalues, null, null);
		entry.totalBytes = contentLen;

		return contentLen;
	}

	/**
	 * Checks that storage is mounted and roomy enough, then opens saveName plus extension under
	 * savePath for appending; on failure it returns an empty path, a null stream and a status (499
	 * no storage, 498 too little space, 492 file error), on success status 0.
	 */
	private SaveFileResult generateSaveFile(String savePath, String saveName,
			String extension, long contentLength) {
		LogUtil.debug(
				"DownloadThread",
				(new StringBuilder("+++generateSaveFile,savePath:"))
						.append(savePath).append(",saveName:").append(saveName)
						.append(",postFix:").append(extension).toString());

		SaveFileResult saveFile;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			LogUtil.debug("DownloadThread",
					"+++download aborted - no external storage");
			saveFile = new SaveFileResult(this, "", null, 499);
		} else {
			String rootPath = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs statfs = new StatFs(rootPath);
			long blockSize = statfs.getBlockSize();
			// a few blocks are kept in reserve
			long reservedBlocks = 4L;
			// With 1000 available blocks of 4096 bytes, (1000 - 4) * 4096 = 4,079,616 bytes count
			// as free, so a 5,000,000 byte download is refused with 498.
			if ((statfs.getAvailableBlocks() - reservedBlocks) * blockSize < contentLength) {
				LogUtil.debug("DownloadThread",
						"+++download aborted - not enough free space");
				saveFile = new SaveFileResult(this, "", null, 498);
			} else {
				File baseDir = new File(savePath);
				if (!baseDir.isDirectory() && !baseDir.mkdir()) {
					LogUtil.debug("DownloadThread",
							"file error :  can't create base directory "
									+ baseDir.getPath());
					saveFile = new SaveFileResult(this, "", null, 492);
				} else {
					StringBuilder builder = new StringBuilder();
					builder.append(baseDir.getPath()).append(File.separator)
							.append(saveName).append(extension);
					String destPath = builder.toString();
					File destFile = new File(builder.toString());
					if (destFile.exists()) {
						// an existing file is not overwritten; a timestamp is appended instead
						Long now = Long.valueOf(System.currentTimeMillis());
						StringBuilder builder2 = new StringBuilder();
						builder2.append(destPath);
						builder2.append("-").append(now);
						destPath = builder2.toString();
					} else {
						try {
							destFile.createNewFile();
						} catch (IOException ex) {
							LogUtil.debug("DownloadThread",
									"file error: newFile.createNewFile");
							return new SaveFileResult(
									this,
									"",
									null,
									492);
						}
					}
					FileOutputStream fileoutputstream;
					try {
						// Append mode keeps any bytes already in the file; for a timestamped path
						// that does not exist yet, this call creates the file.
						fileoutputstream = new FileOutputStream(destPath, true);
					} catch (Exception ex) {
						LogUtil.debug("DownloadThread",
								"file error: FileOutputStream error");
						return new SaveFileResult(
								this,
								"",
								null,
								492);
					}
					saveFile = new SaveFileResult(this, destPath,
							fileoutputstream, 0);
				}
			}
		}
		return saveFile;
	}

	/**
	 * Does nothing when no handler was given; otherwise arg1 carries the entry id, arg2 the status
	 * and obj the entry itself.
	 */
	private void sendStatusMessage(int what, int status) {

		Message message;
		if (handler != null) {
			message = handler.obtainMessage(what);
			message.arg1 = entry.id;
			message.arg2 = status;
			message.obj = entry;
			LogUtil.debug("DownloadThread",
					(new StringBuilder("sendDownloadMessage :  what = "))
							.append(what).append(" status = ").append(status)
							.toString());
			handler.sendMessage(message);
		}
	}

	/**
	 * Builds the final path from the save directory (the default when blank), fileName and
	 * postfix. If a file already exists there, the temp file is deleted and the existing file is
	 * kept, yet entry.data still points at that path and the status becomes 200 in both cases.
	 */
	private void finishDownload(String postfix, String tempFilePath,
			int contentLength) {
		StringBuilder builder = new StringBuilder();
		builder.append(StringUtils.isBlank(entry.savePath) ? DownloadPaths.downloadDir : entry.savePath).append(File.separator)
				.append(entry.fileName).append(".");
		String newPath = builder.append(postfix).toString();

		File tempFile = new File(tempFilePath);
		File newFile = new File(newPath);
		LogUtil.debug("DownloadThread", (new StringBuilder(
				"+++success,rename temp:")).append(tempFilePath)
				.append(",to real:").append(newPath).toString());

		if (newFile.exists()) {
			tempFile.delete();
		} else {
			tempFile.renameTo(new File(newPath));

		}
		entry.totalBytes = contentLength;
		entry.currentBytes = contentLength;
		entry.data = newPath;
		entry.status = 200;

	}

	/**
	 * A partial wake lock keeps the CPU running while the screen may be off; run releases it in
	 * its finally block.
	 */
	private PowerManager.WakeLock acquireWakeLock() {
		PowerManager.WakeLock wakeLock = ((PowerManager) context
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DownloadHelper");
		wakeLock.acquire();
		return wakeLock;
	}

	public void stopDownload() {
		stopped = true;
	}

	@Override
	@SuppressWarnings("resource")
	public void run() {
		String fileName = "";
		FileOutputStream fileoutputstream = null;
		PowerManager.WakeLock wakeLock = null;

		this.entry.running = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		String contentLength = null;
		boolean continuingDownload = false;

		Uri uri = ContentUris.withAppendedId(
				DownloadContract.getContentUri(), entry.id);
		LogUtil.debug("DownloadThread", (new StringBuilder(
				"+++DownloadThread,run,id:")).append(entry.songId).toString());
		try {
			String entryName;
			String savePath;
			String saveName;
			String postFix;
			int fileLength = 0;
			wakeLock = acquireWakeLock();
			entryName = entry.fileName;
			savePath = entry.savePath;
			saveName = entry.saveName;
			postFix = entry.postFix;
			if (StringUtils.isBlank(savePath)) {
				savePath = DownloadPaths.downloadDir;
				LogUtil.debug("DownloadThread",
						(new StringBuilder(
								"savepath is null,use the default save path :"))
								.append(savePath).toString());
			}
			if (StringUtils.isBlank(saveName)) {
				saveName = entryName;
			}
			// For savePath "dir" and saveName "song" this gives dir/song.temp, the same path
			// generateSaveFile opens for a fresh download, so a later run finds it and resumes.
			StringBuilder builder = new StringBuilder();
			builder.append(savePath).append(File.separator).append(saveName)
					.append(".").append("temp");

			fileName = builder.toString();
			LogUtil.debug("DownloadThread", (new StringBuilder(
					"check temp file :")).append(fileName).toString());

			File tempFile = new File(fileName);
			if (tempFile.exists()) {
				// resume from the existing temp file
				Long fileLen = Long.valueOf(tempFile.length());
				LogUtil.debug("DownloadThread", (new StringBuilder(
						"tempFile exist and the fileLength:")).append(fileLen)
						.toString());

				// Appending keeps the bytes already on disk, and their count becomes both the
				// Range start offset and the starting byte count.
				fileoutputstream = new FileOutputStream(fileName, true);
				fileLength = (int) fileLen.longValue();
				continuingDownload = true;
				// A totalBytes of -1 marks an unknown total, and contentLength then stays null.
				if (entry.totalBytes != -1L) {
					contentLength = Long.toString(entry.totalBytes);
				}
			} else {
				LogUtil.debug("DownloadThread", "tempFile is  not exist,");
				File parentFile = tempFile.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
			String urlStr = entry.url;
			LogUtil.debug("DownloadThread", (new StringBuilder(
					"mDownloadEntry.mUrl = ")).append(entry.url).toString());

			HttpGet get = new HttpGet(urlStr);
			if (continuingDownload) {
				// For a temp file of 1,048,576 bytes this sends bytes=1048576-, asking only for
				// the rest of the file.
				get.addHeader("RANGE", "bytes=" + fileLength + "-");
			}
			HttpResponse response = this.httpClient.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();

			LogUtil.debug(
					"DownloadThread",
					(new StringBuilder("http response,statusCode:"))
							.append(statusCode).toString());
			// A fresh download needs 200 and a resumed one 206; a server that ignores the range
			// and answers 200 is treated as an error, so the whole body is never appended after
			// the partial file.
			if ((!continuingDownload && statusCode != 200)
					|| (continuingDownload && statusCode != 206)) {
				LogUtil.debug("DownloadThread", (new StringBuilder(
						"+++http error ")).append(statusCode).append(" for ")
						.append(urlStr).toString());
				// Status codes that isHttpError accepts are passed on unchanged; any other code
				// becomes 494.
				sendStatusMessage(107, DownloadPaths.isHttpError(statusCode) ? statusCode : 494);
				get.abort();
			} else {
				LogUtil.debug(
						"DownloadThread",
						(new StringBuilder(
								"+++received response for "))
								.append(urlStr).append(",continuingDownload:")
								.append(continuingDownload).toString());
				if (!continuingDownload) {
					Header contentLengthHeader = response
							.getFirstHeader("Content-Length");
					if (contentLengthHeader != null) {
						contentLength = contentLengthHeader.getValue();
					}
					// Without a Content-Length header the free-space check has no size to test, so
					// the download is refused with 495 before any file is created.
					if (contentLength == null) {
						LogUtil.debug("DownloadThread",
								"content length is zero");
						sendStatusMessage(107, 495);
						return;
					} else {

						int contentLengthValue = 0;
						if (contentLength != null) {
							contentLengthValue = Integer.parseInt(contentLength);
						}
						SaveFileResult saveFileResult = generateSaveFile(
								savePath, saveName, ".temp", contentLengthValue);
						if (StringUtils.isBlank(saveFileResult.filePath)) {
							int status = saveFileResult.status;
							get.abort();
							LogUtil.debug(
									"DownloadThread",
									(new StringBuilder(
											"error: generateSaveFile,error,status:"))
											.append(status).toString());
							sendStatusMessage(107, status);
							return;
						}
						fileName = saveFileResult.filePath;
						fileoutputstream = saveFileResult.stream;
						LogUtil.debug("DownloadThread", (new StringBuilder(
								"writing ")).append(urlStr).append(" to ")
								.append(fileName).toString());

						// Only fresh downloads write the record; a resumed download keeps the name
						// and length already stored.
						updateDownloadRecord(entryName, postFix, uri,
								contentLength);

					}
				}
				long lastNotifyTime = 0L;
				long currentTime = 0;
				int lastNotifyBytes = fileLength;
				int bytesRead = 0;
				byte buffer[] = new byte[4096];
				InputStream inputstream = response.getEntity()
						.getContent();
				// Because stopped is checked before each read, a stop takes effect after at most
				// one more 4096 byte chunk.
				while (!stopped
						&& (bytesRead = inputstream.read(buffer)) != -1) {

					try {
						if (fileoutputstream == null) {
							fileoutputstream = new FileOutputStream(fileName,
									true);
						}

						fileoutputstream.write(buffer, 0, bytesRead);

						fileLength += bytesRead;
					} catch (IOException ex) {

						LogUtil.debug("DownloadThread",
								"write file error,ex:" + ex.toString());
						// The download ends at the first failed write, with 498 when the message
						// reads "No space left on device" and 492 otherwise.
						sendStatusMessage(
								107,
								"No space left on device".equals(ex.getMessage()) ? 498
										: 492);
						get.abort();
						return;
					}

					// progress is reported at most once per second and after more than 4 KB
					currentTime = System.currentTimeMillis();
					// lastNotifyTime starts at 0, so the first report comes as soon as more than
					// 4096 new bytes have arrived; after that, both limits must be passed before
					// the next report.
					if ((fileLength - lastNotifyBytes) <= 4096
							|| (currentTime - lastNotifyTime) <= 1000L) {

						continue;
					}
					LogUtil.debug("DownloadThread",
							"download process notify,downloaded "
									+ fileLength + ", contentLength:"
									+ contentLength);

					entry.currentBytes = fileLength;
					sendStatusMessage(103, entry.getStatus());
					lastNotifyTime = currentTime;
					lastNotifyBytes = fileLength;
				}
				// A stopped download leaves its data under the temp name, which is what lets the
				// next run resume it.
				if (!stopped) {
					finishDownload(postFix, fileName, fileLength);
				}
				LogUtil.debug(
						"DownloadThread",
						(new StringBuilder(
								"download thread has complete for path = "))
								.append(entry.data).toString());
				LogUtil.debug(
						"DownloadThread",
						(new StringBuilder(
								"download thread has complete  id = ("))
								.append(entry.songId)
								.append("), currentbytes: ")
								.append(entry.currentBytes)
								.append(", mTotalBytes：")
								.append(entry.totalBytes).toString());
				// After finishDownload, both counts equal fileLength, so an unstopped run always
				// reports 104 with 200; a stopped run arrives here with currentBytes from its last
				// progress report and sends 104 only if that already reached totalBytes.
				if (entry.currentBytes >= entry.totalBytes) {
					sendStatusMessage(104, 200);
				} else if (!stopped) {
					sendStatusMessage(107, 495);
				}
			}
		} catch (FileNotFoundException exception) {
			// File open failures report 492, other I/O failures such as network errors report 495,
			// and runtime errors such as an unparsable length report 491.
			LogUtil.debug("DownloadThread",
					(new StringBuilder(
							"file error : FileNotFoundException for "))
							.append(fileName).append(" : ")
							.append(exception).toString());
			exception.printStackTrace();

			sendStatusMessage(107, 492);
		} catch (IOException exception) {
			LogUtil.debug("DownloadThread",
					(new StringBuilder(" IOException : ")).append(
							entry.songId).append("  ex : ")
							.append(exception).toString());
			exception.printStackTrace();
			sendStatusMessage(107, 495);
		} catch (RuntimeException runtimeException) {
			LogUtil.debug("DownloadThread",
					(new StringBuilder("+++Exception for id ")).append(
							entry.songId).append(",ex:")
							.append(runtimeException).toString());
			runtimeException.printStackTrace();
			sendStatusMessage(107, 491);
		} finally {

			// Runs on every exit, including the early returns: it clears the entry's flags,
			// releases the wake lock, shuts down the connections and closes the file.
			this.entry.running = false;
			this.entry.hasActiveThread = false;
			if (wakeLock != null) {
				wakeLock.release();
			}
			if (this.httpClient != null) {
				this.httpClient.getConnectionManager().shutdown();
			}
			if (fileoutputstream != null) {
				try {
					fileoutputstream.close();
				} catch (IOException exception) {

					LogUtil.debug(
							"DownloadThread",
							(new StringBuilder(
									"+++Exception when closing the file after download : "))
									.append(exception).toString());
				}
			}
		}

	}
}
