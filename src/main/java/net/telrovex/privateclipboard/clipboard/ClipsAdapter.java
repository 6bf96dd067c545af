/*
 * Binds the shared clip list to RecyclerView rows and turns row taps and menu choices into
 * ClipboardManager calls. The list is the manager's own, so the manager changes it and the adapter
 * only sends the matching notify calls, finding rows through each clip's index. Row holders are
 * built once with their listeners and act on whichever clip was bound last. When the host activity
 * was started for a result, a chosen clip is returned as the process-text result and the activity
 * closes; otherwise taps only show the clip.
 */
package net.telrovex.privateclipboard.clipboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.telrovex.privateclipboard.R;

public final class ClipsAdapter extends RecyclerView.Adapter<ClipsAdapter.ClipViewHolder> {
    private  static final String className = ClipsAdapter.class.getName();

    private List<MyClip> clips;
    private Activity activity;
    private boolean canPaste;
    private Drawable pin, pinOff;
    private View noClipsInfo;

    public ClipsAdapter(List<MyClip> clips, Activity activity) {
        this.clips = clips;
        this.activity = activity;
        // getCallingActivity is non-null only when the activity was started for a result, the case
        // where a chosen clip can be sent back.
        canPaste = activity.getCallingActivity() != null;
        pin = this.activity.getResources().getDrawable(R.drawable.pin);
        pinOff = this.activity.getResources().getDrawable(R.drawable.pin_off_hz);
        // Looked up in the host activity, so the adapter can show or hide the empty-list notice
        // itself.
        noClipsInfo = activity.findViewById(R.id.noClipsInfo);
    }

    // returns the size of the data which in this case is equal to how many rows must appear
    @Override
    public int getItemCount() {
        return clips.size();
    }

    /* returns a ClipViewHolder object. This method is called by
    the layout manager when a new ClipViewHolder must be created */
    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.private_clipboard_row, parent, false);
        return new ClipViewHolder(view, this);
    }

    /* binds the data from each element with the corresponding elements in the layout
    (text and image). This method is called by the layout manager in the creation of
    the row and every time that the row is refreshed */
    @Override
    public void onBindViewHolder(ClipViewHolder holderClip, int position) {
        if (clips.size() != 0) noClipsInfo.setVisibility(View.GONE);
        MyClip myClip = clips.get(position);
        // The holder's listeners read myClip at click time, so setting it here makes a reused row
        // act on the clip it now shows.
        holderClip.myClip = myClip;
        if (myClip.isPinned()) {
            holderClip.pin.setImageDrawable(pin);
        } else {
            holderClip.pin.setImageDrawable(pinOff);
        }
        // Only the displayed text is trimmed; the stored clip keeps its whitespace.
        holderClip.clipText.setText(myClip.getText().trim());
    }

    /* this method is written simply for information.
    It allows to do additional actions when the recycler is
    attached to the material that will contain it */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /* this method is written simply for information.
    It returns the view type in the given position*/
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    // this class stores all the objects that are on each row (image+text)
    class ClipViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView menu;
        TextView clipText;
        AppCompatImageView pin;
        MyClip myClip;

        ClipViewHolder(final View clipRow, final ClipsAdapter adapter) {
            super(clipRow);
            try {
                pin = clipRow.findViewById(R.id.pin);
                clipText = clipRow.findViewById(R.id.clipText);
                menu = clipRow.findViewById(R.id.menu);
                // A tap selects the clip for pasting when a result is expected, while a long press
                // always opens the view dialog.
                if (canPaste) {
                    clipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.selectClip(myClip, clipText);
                        }
                    });
                } else {
                    clipText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.viewClip(myClip);
                        }
                    });
                }
                clipText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        adapter.viewClip(myClip);
                        return true;
                    }
                });
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.showPopupMenu(v, myClip);
                    }
                });
                pin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.pinClip(myClip);
                    }
                });
            } catch (Throwable e) {
                Log.e(className + ":ClipViewHolder", e.toString(), e);
            }
        }
    }

    // show the clip menu
    private void showPopupMenu(View view, MyClip myClip) {
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.private_clipboard_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuClickListener(myClip));
        // popup itself is never shown; menuHelper displays the same menu with icons forced on.
        MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
        MenuPopupHelper menuHelper = new MenuPopupHelper(activity, menuBuilder, view);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Toggles the pin and mirrors the move on screen. The manager reorders the shared list and
     * returns the new position; then the row is moved and a range rebound so the pin icons
     * refresh.
     */
    private void pinClip(MyClip myClip) {
        // oldIndex is the index reIndex wrote at the last save, so it matches the clip's current
        // position in the list.
        int oldIndex = myClip.getIndex();
        int newIndex;
        if (myClip.isPinned()) {
            newIndex = ClipboardManager.getInstance().pinOffClip(oldIndex);
        } else {
            newIndex = ClipboardManager.getInstance().pinClip(oldIndex);
        }
        notifyItemMoved(oldIndex, newIndex);
        // When the clip stays in place, only its own row is redrawn to swap the pin icon.
        if (oldIndex == newIndex) {
            notifyItemChanged(oldIndex);
        } else {
            int lastIndex = clips.size() - 1;
            int count;
            // count is the larger of newIndex and the number of rows after it. Example: with 5
            // clips (lastIndex 4) and newIndex 1, 1 < 3, so count = 3 and rows 1 to 3 are rebound.
            if (newIndex < lastIndex - newIndex) {
                count = lastIndex - newIndex;
            } else {
                count = newIndex;
            }
            notifyItemRangeChanged(newIndex, count);
        }
    }

    /**
     * Holds the clip the menu was opened for; unrecognized items return false so the event is not
     * consumed.
     */
    class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
        private MyClip myClip;

        public MenuClickListener(MyClip myClip) {
            this.myClip = myClip;
        }

        // method that manages the choice between edit, copy or delete
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menuActionEdit) {
                editClip(myClip);
            } else if (menuItem.getItemId() == R.id.menuActionCopy) {
                copyClip(myClip);
            } else if (menuItem.getItemId() == R.id.menuActionDelete) {
                deleteClip(myClip);
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * The manager removes the clip from the shared list and renumbers the rest. So the size check
     * here already sees the removal, and other rows keep correct indexes without being rebound.
     */
    private void deleteClip(MyClip myClip) {
        int index = myClip.getIndex();
        ClipboardManager.getInstance().deleteClip(index);
        notifyItemRemoved(index);
        // Deleting the last clip switches back to the empty view, undoing what the history
        // activity set up.
        if (clips.size() == 0) {
            RecyclerView recyclerView = activity.findViewById(R.id.clipsRecycler);
            recyclerView.setVisibility(View.GONE);
            noClipsInfo.setVisibility(View.VISIBLE);
        }
    }

    // this method modifies the text of clip
    private void editClip(final MyClip myClip) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 32 on each side.
        layoutParams.setMargins(32, 32, 32, 32);
        final EditText input = new EditText(activity);
        input.setLayoutParams(layoutParams);
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        // The multi-line flag with one to three visible lines lets longer clips wrap inside the
        // field.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setLines(1);
        input.setMaxLines(3);
        input.setText(myClip.getText());
        linearLayout.addView(input);
        alert.setView(linearLayout);
        alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The edited text is saved as typed, empty or not, with no duplicate check.
                String text = input.getText().toString();
                // The index is read from the clip object at save time, after any renumbering by
                // earlier saves.
                int index = myClip.getIndex();
                ClipboardManager.getInstance().changeClip(index, text);
                notifyItemChanged(index);
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    private void copyClip(MyClip myClip) {
        // Copies to the system clipboard only; the private history stays as it is.
        ClipboardManager.getInstance().set(myClip.getText(), true);
        Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_LONG).show();
    }

    /**
     * Flashes the row and sets the paste result, then closes the activity from a background thread
     * after 150 ms so the flash can be seen.
     */
    private void selectClip(final MyClip myClip, TextView textView) {
        // Alpha goes from 0.4 to 1.0 in 25 ms after a 20 ms offset, then plays once more in
        // reverse.
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(25);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        textView.startAnimation(anim);
        pasteClip(myClip);
        new Thread(new Runnable() { // finish after a short delay
            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                } catch (Throwable e) {
                }
                // finish has to run on the UI thread, so the sleeping thread posts it back with
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the same shape as MyClipboardPasteActivity does, the text as EXTRA_PROCESS_TEXT with
     * RESULT_OK. The caller receives it only when the activity finishes.
     */
    private void pasteClip(MyClip myClip) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, myClip.getText());
        activity.setResult(Activity.RESULT_OK, returnIntent);
    }

    private void viewClip(final MyClip myClip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(myClip.getText());
        // Paste appears only when a caller is waiting for a result; it sets the result and closes
        // the activity.
        if (canPaste) {
            builder.setPositiveButton(android.R.string.paste, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    pasteClip(myClip);
                    dialog.cancel();
                    activity.finish();
                }
            });
        }
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNeutralButton(R.string.copy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                copyClip(myClip);
                dialog.cancel();
            }
        });
        builder.show();
    }
}
