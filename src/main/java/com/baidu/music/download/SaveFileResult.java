/*
 * Carries generateSaveFile's outcome: an empty filePath marks failure and status says why;
 * otherwise stream is open for appending.
 */
package com.baidu.music.download;

import java.io.FileOutputStream;

class SaveFileResult {
	String filePath;

	final DownloadThread owner;

	int status;

	FileOutputStream stream;

	public SaveFileResult(DownloadThread owner, String filePath,
			FileOutputStream stream, int status) {
		this.owner = owner;
		this.filePath = filePath;
		this.stream = stream;
		this.status = status;
	}
}
