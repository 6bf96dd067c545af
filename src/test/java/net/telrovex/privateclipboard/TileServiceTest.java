/*
 * Checks the quick-settings tile service. Starting to listen must leave the tile inactive even if
 * it was active. A click must open the history screen and send the close-system-dialogs broadcast
 * so the shade folds away.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.service.quicksettings.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.telrovex.privateclipboard.activity.MyClipboardHistoryActivity;
import net.telrovex.privateclipboard.clipboard.PrivateClipboardTileService;

/** The quick-settings tile. */
@RunWith(RobolectricTestRunner.class)
public class TileServiceTest {

    @Test
    public void tileIsInactiveAndClickOpensHistoryAndClosesShade() {
        PrivateClipboardTileService service = Robolectric.setupService(PrivateClipboardTileService.class);
        // The tile is made active first, so the check after onStartListening proves the service
        // itself sets the state.
        service.getQsTile().setState(Tile.STATE_ACTIVE);
        service.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyClipboardHistoryActivity.class.getName(), started.getComponent().getClassName());
        // Any broadcast with ACTION_CLOSE_SYSTEM_DIALOGS passes, whatever else was sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())));
    }
}
