/*
 * Wraps a database cursor while keeping it usable as a CrossProcessCursor: fillWindow, getWindow
 * and onMove go to the wrapped cursor, and other Cursor calls pass through CursorWrapper.
 */
package com.baidu.music.download.db;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

class DownloadCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    final DownloadDatabaseHelper helper;
    private CrossProcessCursor crossProcessCursor;

    public DownloadCursorWrapper(DownloadDatabaseHelper databaseHelper, Cursor cursor) {
        super(cursor);
        helper = databaseHelper;
        // Throws ClassCastException unless the cursor is a CrossProcessCursor; the helper's query
        // wraps SQLite cursors, which are.
        this.crossProcessCursor = (CrossProcessCursor) cursor;
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        crossProcessCursor.fillWindow(position, window);
    }

    @Override
    public CursorWindow getWindow() {
        return crossProcessCursor.getWindow();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return crossProcessCursor.onMove(oldPosition, newPosition);
    }
}
