/*
 * Queries DownloadManager for the download named in the broadcast's EXTRA_DOWNLOAD_ID and checks
 * whether its status is STATUS_SUCCESSFUL, then closes the cursor.
 */
package com.cyrenia.bollywood_trending_songs.util;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // -1 is the value used when the broadcast carries no download id.
        long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Query query = new Query();
        query.setFilterById(referenceId);
        
        Cursor cur = mgr.query(query);
        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
        if (cur.moveToFirst() && cur.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
        }
        cur.close();
        
    }
}
