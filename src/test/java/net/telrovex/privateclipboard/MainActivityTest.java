/*
 * Checks the main screen. The manifest's launcher entry must resolve to exactly one activity,
 * MainActivity, which shows its history and learn-more buttons and leaves the shared
 * ClipboardManager holding a list. The history button must start the history screen in a new task,
 * and the learn-more button must start a view intent for the store listing.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import net.telrovex.privateclipboard.activity.MainActivity;
import net.telrovex.privateclipboard.activity.MyClipboardHistoryActivity;
import net.telrovex.privateclipboard.clipboard.ClipboardManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The launcher entry of the manifest opens MainActivity, as Android's launcher does.
    @Test
    public void launcherEntryOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The query goes through the package manager as the manifest registers it, so moving or
        // duplicating the launcher entry fails here.
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, entries.size());
        Class<? extends Activity> main =
                Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        assertEquals(MainActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.historyAction).isShown());
        assertTrue(activity.findViewById(R.id.learnMore).isShown());
        // Once the screen is up, the shared manager must hold a list.
        assertNotNull(ClipboardManager.getInstance().getClips());
        System.out.println("Main screen is up: " + activity.getClass().getName());
    }

    @Test
    public void historyButtonOpensHistoryScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.historyAction).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyClipboardHistoryActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void learnMoreOpensStoreListing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.learnMore).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The button must start a view action whose data is the store listing address.
        assertEquals("market://details?id=net.telrovex.secureclips", started.getDataString());
    }
}
