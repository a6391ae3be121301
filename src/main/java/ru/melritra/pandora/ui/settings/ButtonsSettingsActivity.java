/*
 * Configures the main control buttons: the center button's command is picked from a short
 * single-choice list, and two check lists choose the commands stored as the bottom-left and
 * bottom-right sets. refresh, showSecondaryList and showCommandList swap the same ListView between
 * the three adapters and restyle the two tabs. Each swap and each back press runs validateAndSave,
 * which writes the center command and both sets to settings only when each set holds one to four
 * commands. The side buttons are shown disabled and cannot be set here.
 */
package ru.melritra.pandora.ui.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;

import unnamed.CommandCheckAdapter;
import unnamed.CommandItem;
import unnamed.CommandSelectAdapter;
import unnamed.DrawableUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ThemeUtils;

public class ButtonsSettingsActivity extends BaseActivity {

    PandoraTimeoutImageButton centerButton;

    PandoraTimeoutImageButton leftButton;

    PandoraTimeoutImageButton rightButton;

    PandoraTimeoutImageButton bottomButton;

    CircleImageView iconView;

    LinearLayout firstTab;

    LinearLayout secondTab;

    ListView listView;

    /**
     * Set by setSelectedCommand when the picked center command differs from the current one, and
     * cleared by each validateAndSave call.
     */
    private boolean selectionChanged;

    /**
     * Check lists for the bottom-left (primary) and bottom-right (secondary) sets; their checked
     * rows become the saved lists.
     */
    private CommandCheckAdapter primaryAdapter;

    private CommandCheckAdapter secondaryAdapter;

    /**
     * Single-choice list of the center commands offered by fillAdapters.
     */
    private CommandSelectAdapter commandAdapter;

    /**
     * Center command shown on centerButton; validateAndSave stores it as the center command.
     */
    private int selectedId;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        commandAdapter = new CommandSelectAdapter(this);
        primaryAdapter = new CommandCheckAdapter(this);
        secondaryAdapter = new CommandCheckAdapter(this);

        // The adapters must be filled before refresh, because refresh validates their checked
        // rows.
        fillAdapters();

        // Only the center button is configurable here, so the side buttons are disabled and dimmed
        // to 20% opacity.
        leftButton.setEnabled(false);
        leftButton.setAlpha(0.2f);
        rightButton.setEnabled(false);
        rightButton.setAlpha(0.2f);

        selectedId = session.getSettings().getCenterCommand();
        setButtonIcon(centerButton, selectedId);
        // Opens on the primary list. Because refresh validates first, stored sets that do not give
        // one to four checked rows in both lists raise the error dialog as soon as the screen
        // opens.
        refresh();
    }

    public void refresh() {
        // The return value is ignored here, so the tab switches even when the dialog reports an
        // invalid count, and nothing is saved.
        validateAndSave();
        firstTab.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, this));
        secondTab.setBackgroundResource(android.R.color.transparent);
        iconView.setImageResource(ThemeUtils.getAttrResourceId(2130969343, this));

        listView.setAdapter(primaryAdapter);
        // Removes the item click listener set by showCommandList, so taps on check rows cannot
        // change the center command.
        listView.setOnItemClickListener(null);
        primaryAdapter.notifyDataSetChanged();
    }

    public void showSecondaryList() {
        // Validated before switching, as in refresh; a failed check shows the dialog but still
        // shows the secondary list.
        validateAndSave();
        secondTab.setBackgroundResource(ThemeUtils.getAttrResourceId(2130969342, this));
        firstTab.setBackgroundResource(android.R.color.transparent);
        iconView.setImageResource(ThemeUtils.getAttrResourceId(2130969343, this));

        listView.setAdapter(secondaryAdapter);
        listView.setOnItemClickListener(null);
        secondaryAdapter.notifyDataSetChanged();
    }

    public void showCommandList() {
        validateAndSave();
        firstTab.setBackgroundResource(android.R.color.transparent);
        secondTab.setBackgroundResource(android.R.color.transparent);
        iconView.setImageResource(ThemeUtils.getAttrResourceId(2130969342, this));

        listView.setAdapter(commandAdapter);
        commandAdapter.notifyDataSetChanged();
        // Selections reported by the command adapter go to setSelectedCommand, which updates
        // selectedId and the center icon.
        commandAdapter.setOnCommandSelectedListener((commandId) -> setSelectedCommand(commandId));
        // Marks the current center command when the list opens.
        commandAdapter.selectCommand(selectedId);

        // A row tap is turned into a selection of that row's command id.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private void setSelectedCommand(int command) {
        // Choosing the current command again changes nothing; e.g. with selectedId 21, picking 21
        // leaves the icon as it is.
        selectionChanged = selectedId != command;
        if (selectionChanged) {
            selectedId = command;
            setButtonIcon(centerButton, selectedId);
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        commandAdapter.selectCommand(commandAdapter.getItem(position));
    }

    private void setButtonIcon(PandoraTimeoutImageButton button, int commandId) {
        // The drawable name combines the command id with the settings icon suffix; e.g. command 4
        // with suffix "_b" gives command_4_main_control_button_center_b.
        int icon = DrawableUtils.getFormattedDrawableId("command_%d_main_control_button_center%s",
                new Object[]{commandId, PandoraApplication.getServiceRegistry().getSettings().getIconSuffix()}, this);
        // The image is replaced only for a positive id; otherwise the button keeps its current
        // image.
        if (icon > 0)
            button.setImageResource(icon);
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while either set is invalid; the error dialog has already been shown
        // by then.
        if (!validateAndSave()) {
            return;
        }
        super.onBackPressed();
    }

    // each list must hold one to four commands; otherwise nothing is saved
    private boolean validateAndSave() {
        // Cleared on every attempt, whether the save succeeds or not.
        selectionChanged = false;

        // Collects the command ids of checked rows in adapter order.
        List<Integer> commands = new LinkedList<>();
        for (int i=0; i<primaryAdapter.getCount(); i++) {
            if (primaryAdapter.getItem(i).isSelected()) commands.add(primaryAdapter.getItem(i).getCommand());
        }

        List<Integer> commandsSec = new LinkedList<>();
        for (int i=0; i<secondaryAdapter.getCount(); i++) {
            if (secondaryAdapter.getItem(i).isSelected()) commandsSec.add(secondaryAdapter.getItem(i).getCommand());
        }

        // The primary set is checked first, so when both sets are invalid only its dialog appears;
        // e.g. five checked primary rows show the first title and return false, and nothing is
        // saved, not even the center command.
        if (commands.size() == 0 || commands.size() > 4) {
            new MaterialDialog.Builder(this)
                    .title(2131820690)
                    .content(getString(2131821491))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return false;
        } else if (commandsSec.size() == 0 || commandsSec.size() > 4) {
            new MaterialDialog.Builder(this)
                    .title(2131820691)
                    .content(getString(2131821491))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return false;
        }

        // The three values are written together and saved once; settings change only when both
        // sets have one to four commands.
        session.getSettings().setCenterCommand(selectedId);
        session.getSettings().setBottomLeftCommands(commands);
        session.getSettings().setBottomRightCommands(commandsSec);
        session.getSettings().save();

        return true;
    }

    private void fillAdapters() {
        // Each row starts checked when its id is in the stored bottom-left set; ids 16 and 65535
        // are offered only outside limited mode.
        if (!session.isLimitedMode()) primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(16), 16));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(33), 33));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(34), 34));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(21), 21));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(23), 23));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(35), 35));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(24), 24));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(255), 255));
        primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(40), 40));
        if (!session.isLimitedMode()) primaryAdapter.add(new CommandItem(session.getSettings().getBottomLeftCommands().contains(65535), 65535));

        // Mirrors the primary list's ids, order and limited-mode rule, but reads the bottom-right
        // set.
        if (!session.isLimitedMode()) secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(16), 16));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(33), 33));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(34), 34));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(21), 21));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(23), 23));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(35), 35));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(24), 24));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(255), 255));
        secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(40), 40));
        if (!session.isLimitedMode()) secondaryAdapter.add(new CommandItem(session.getSettings().getBottomRightCommands().contains(65535), 65535));

        // center
        commandAdapter.add(4);
        // The three center choices are added whatever the session mode.
        commandAdapter.add(21);
        commandAdapter.add(65535);
    }
}
