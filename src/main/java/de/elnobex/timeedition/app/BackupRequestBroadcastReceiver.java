/*
 * Receives a broadcast and only logs an error-level "requestBackup" message, reading neither
 * context nor intent.
 */
package de.elnobex.timeedition.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BackupRequestBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BackupRequestReceiver", "requestBackup");
    }
}
