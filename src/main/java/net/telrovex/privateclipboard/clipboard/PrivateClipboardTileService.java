/*
 * Quick settings tile that opens the clip history. Each time the tile starts listening it runs
 * startup and shows itself as inactive. A tap launches the history screen in a new task, then asks
 * the system to close its dialogs so the panel does not cover the history.
 */
package net.telrovex.privateclipboard.clipboard;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import net.telrovex.privateclipboard.activity.MyClipboardHistoryActivity;
import net.telrovex.privateclipboard.startup.Startup;

public final class PrivateClipboardTileService extends TileService {
    private final String className = PrivateClipboardTileService.class.getName();

    @Override
    public void onStartListening() {
        Startup.getInstance().init(getApplicationContext());
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(Tile.STATE_INACTIVE);
            tile.updateTile();
        }
        super.onStartListening();
    }

    @Override
    public void onClick() {
        try {
            Intent intent = new Intent(getApplicationContext(), MyClipboardHistoryActivity.class);
            // Starting an activity from a service context needs NEW_TASK. With no caller, the
            // history opens full-width and without paste.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        } catch (Throwable e) {
            Log.e(className + ":onClick", e.toString(), e);
        }
        try { // close the notification drawer
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Throwable e) {
            Log.e(className + ":onClick", e.toString(), e);
        }
    }
}
