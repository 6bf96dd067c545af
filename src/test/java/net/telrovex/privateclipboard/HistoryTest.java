/*
 * Exercises MyClipboardHistoryActivity through its real views under Robolectric. Clips are added
 * by driving the copy activity, and the screen is built either plain or as a PROCESS_TEXT picker
 * with a caller. Rows are reached by laying out the RecyclerView by hand, and the main looper is
 * idled after each action so posted work runs before the checks. Stored state is checked in the
 * shared ClipboardManager and also, through a freshly initialised manager, in the saved file,
 * which proves each change was written.
 */
package net.telrovex.privateclipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import net.telrovex.privateclipboard.activity.MyClipboardCopyActivity;
import net.telrovex.privateclipboard.activity.MyClipboardHistoryActivity;
import net.telrovex.privateclipboard.clipboard.ClipboardManager;
import net.telrovex.privateclipboard.clipboard.MyClip;
import net.telrovex.privateclipboard.startup.Startup;

/** The history screen, its rows, viewer, pins and row menu. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    // The application that the process-wide ClipboardManager keeps from the first test; the
    // clips file is read back through it.
    private static Context appContext;

    @Before
    public void startWithNoClips() {
        // Startup is initialised only for the first test; later tests just empty the shared list.
        if (appContext == null) {
            appContext = RuntimeEnvironment.getApplication();
            Startup.getInstance().init(appContext);
        }
        ClipboardManager.getInstance().getClips().clear();
    }

    private static void copy(String text) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, text);
        // Creating the copy activity stores the text as the selection menu would; the activity
        // itself is not kept.
        Robolectric.buildActivity(MyClipboardCopyActivity.class, intent).create();
    }

    private static ActivityController<MyClipboardHistoryActivity> history(boolean forResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyClipboardHistoryActivity.class);
        if (forResult) {
            // As the selection menu starts it: a PROCESS_TEXT intent, for a result.
            intent.setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
        }
        ActivityController<MyClipboardHistoryActivity> controller =
                Robolectric.buildActivity(MyClipboardHistoryActivity.class, intent);
        if (forResult) {
            // Gives the activity a caller, as a start for a result would, before setup runs
            // onCreate.
            shadowOf(controller.get()).setCallingActivity(new ComponentName("editor", "editor.Editor"));
        }
        controller.setup();
        // setup runs create through resume, and idling then lets posted list updates reach the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View row(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.clipsRecycler);
        recycler.measure(0, 0);
        // Measuring and laying out at a fixed size makes the RecyclerView bind its rows. Without
        // that, the view-holder lookup finds nothing, and a row below the 2000-pixel height would
        // also give null.
        recycler.layout(0, 0, 480, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.clipText)).getText().toString();
    }

    private static int pinIcon(Activity activity, int position) {
        ImageView pin = row(activity, position).findViewById(R.id.pin);
        // Compares the resource id the drawable was created from, which tells the pinned and
        // unpinned icons apart.
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    private static void chooseFromRowMenu(Activity activity, int position, int itemId) {
        row(activity, position).findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row menu opens as a single popup window.
        assertEquals(1, Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames())
                .filter(name -> name.startsWith("PopupWindow:")).count());
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks every entry whose MenuItem id matches. If no id matches, nothing is clicked and
        // the later assertions fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the popup's view tree depth first and returns the first ListView it finds, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private static List<MyClip> savedClips() {
        // A new manager on the same context reads the clips file again, so its list shows what was
        // last saved, not the list in memory.
        ClipboardManager fresh = new ClipboardManager();
        fresh.init(appContext);
        return fresh.getClips();
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Polls for up to 200 rounds of 10 ms, idling the looper each time. On timeout it returns
        // quietly and leaves the failure to the assertions.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertReturned(Activity activity, String text) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    private static ClipData systemClip(Context context) {
        // The name is fully qualified because ClipboardManager here names the app's own class.
        return ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip();
    }

    @Test
    public void listsClipsShowsPlaceholderClosesAndRefreshesOnResume() {
        ActivityController<MyClipboardHistoryActivity> controller = history(false);
        MyClipboardHistoryActivity activity = controller.get();
        // With no clips yet, the placeholder shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noClipsInfo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clipsRecycler).getVisibility());

        // The screen is stopped while clips change and then brought back, so the later checks show
        // that resuming reloads the list.
        controller.pause().stop();
        copy("  first  ");
        copy("second");
        // The list is second, first, so pinning index 1 moves first to the top.
        ClipboardManager.getInstance().pinClip(1);
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.noClipsInfo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clipsRecycler).getVisibility());
        // The stored copy keeps its surrounding spaces, but the row shows the text trimmed.
        assertEquals("first", rowText(activity, 0));
        assertEquals(R.drawable.pin, pinIcon(activity, 0));
        assertEquals("second", rowText(activity, 1));
        // Unpinned rows show pin_off_hz, and pinned rows show pin.
        assertEquals(R.drawable.pin_off_hz, pinIcon(activity, 1));

        activity.findViewById(R.id.closeAction).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOrLongPressOpensViewerWhoseCopyFillsSystemClipboard() {
        copy("a clip");
        MyClipboardHistoryActivity activity = history(false).get();

        row(activity, 0).findViewById(R.id.clipText).performClick();
        AlertDialog viewer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("a clip", shadowOf(viewer).getMessage().toString());
        // On the plain screen, a tap opens the viewer instead of returning the clip. The viewer's
        // positive button is hidden and its negative one reads Close.
        assertEquals(View.GONE, viewer.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(activity.getString(R.string.close), viewer.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        viewer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isShowing());

        assertTrue(row(activity, 0).findViewById(R.id.clipText).performLongClick());
        viewer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(viewer.isShowing());
        // The neutral button copies to the system clipboard and leaves the history screen open.
        viewer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipData clip = systemClip(activity);
        assertEquals("a clip", clip.getItemAt(0).getText().toString());
        assertFalse(activity.isFinishing());
    }

    // In the picker, a tap on a clip returns it
    @Test
    public void pickerReturnsTappedClip() throws InterruptedException {
        copy("older");
        copy("newer");
        MyClipboardHistoryActivity activity = history(true).get();

        // Newer clips come first, so row 1 holds the older one.
        row(activity, 1).findViewById(R.id.clipText).performClick();
        waitUntilFinishing(activity);

        assertReturned(activity, "older");
    }

    // The viewer of the picker offers Paste
    @Test
    public void pickerViewerPastesClip() {
        copy("to paste");
        MyClipboardHistoryActivity activity = history(true).get();

        // A long press opens the viewer even in picker mode, and there the positive button pastes
        // the clip back to the caller.
        row(activity, 0).findViewById(R.id.clipText).performLongClick();
        AlertDialog viewer = ShadowAlertDialog.getLatestAlertDialog();
        viewer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertReturned(activity, "to paste");
    }

    @Test
    public void pinIconPinsAndUnpinsAtTheBoundary() {
        copy("a");
        copy("b");
        copy("c");
        MyClipboardHistoryActivity activity = history(false).get();

        // The rows are c, b, a. Pinning a at row 2 moves it to row 0 and pushes c to row 1, and
        // the saved file already holds the pin.
        row(activity, 2).findViewById(R.id.pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a", rowText(activity, 0));
        assertEquals(R.drawable.pin, pinIcon(activity, 0));
        assertEquals("c", rowText(activity, 1));
        assertEquals("a", savedClips().get(0).getText());
        assertTrue(savedClips().get(0).isPinned());

        // Pinning c at row 1, right after the only pinned clip, leaves it where it is.
        row(activity, 1).findViewById(R.id.pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", rowText(activity, 1));
        assertEquals(R.drawable.pin, pinIcon(activity, 1));

        // Unpinning a at row 0 moves it below the still pinned c, to the top of the unpinned
        // clips, and that is saved too.
        row(activity, 0).findViewById(R.id.pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", rowText(activity, 0));
        assertEquals("a", rowText(activity, 1));
        assertEquals(R.drawable.pin_off_hz, pinIcon(activity, 1));
        assertEquals("a", savedClips().get(1).getText());
        assertFalse(savedClips().get(1).isPinned());
    }

    @Test
    public void editSavesNewTextAndCancelKeepsIt() {
        copy("old text");
        MyClipboardHistoryActivity activity = history(false).get();

        chooseFromRowMenu(activity, 0, R.id.menuActionEdit);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog's view holds the EditText as its first child, filled with the clip's
        // current text.
        EditText input = (EditText) ((ViewGroup) shadowOf(editor).getView()).getChildAt(0);
        assertEquals("old text", input.getText().toString());
        input.setText("new text");
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new text", rowText(activity, 0));
        assertEquals("new text", savedClips().get(0).getText());

        chooseFromRowMenu(activity, 0, R.id.menuActionEdit);
        editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(editor).getView()).getChildAt(0)).setText("discarded");
        // Cancel drops the typed text, so the clip in memory keeps the edit saved before.
        editor.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new text", ClipboardManager.getInstance().getClips().get(0).getText());
    }

    @Test
    public void rowMenuCopyFillsSystemClipboard() {
        copy("for the system");
        MyClipboardHistoryActivity activity = history(false).get();

        chooseFromRowMenu(activity, 0, R.id.menuActionCopy);

        ClipData clip = systemClip(activity);
        assertEquals("for the system", clip.getItemAt(0).getText().toString());
        // The system clip is labelled with the app name, and a toast confirms the copy.
        assertEquals(activity.getString(R.string.app_name), clip.getDescription().getLabel().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesClipAndShowsPlaceholderWhenEmpty() {
        copy("kept");
        copy("deleted");
        MyClipboardHistoryActivity activity = history(false).get();

        // Row 0 is the newer clip, so after the delete only "kept" remains, both on screen and in
        // the saved file.
        chooseFromRowMenu(activity, 0, R.id.menuActionDelete);
        assertEquals(1, savedClips().size());
        assertEquals("kept", savedClips().get(0).getText());
        assertEquals("kept", rowText(activity, 0));

        // Deleting the last clip hides the list and shows the placeholder again.
        chooseFromRowMenu(activity, 0, R.id.menuActionDelete);
        assertTrue(savedClips().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.clipsRecycler).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noClipsInfo).getVisibility());
    }
}
