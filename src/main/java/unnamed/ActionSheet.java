package unnamed;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions shown over a view; choosing one runs its action.
 */
public class ActionSheet {
    private final PopupMenu popup;
    private final List<Runnable> actions = new ArrayList<>();

    private ActionSheet(View anchor) {
        popup = new PopupMenu(anchor.getContext(), anchor);
        popup.setOnMenuItemClickListener(this::onItemClick);
    }

    public static ActionSheet create(View anchor) {
        return new ActionSheet(anchor);
    }

    public ActionSheet addItem(String title, int icon, Runnable action) {
        MenuItem item = popup.getMenu().add(0, actions.size(), actions.size(), title);
        if (icon != 0) {
            item.setIcon(icon);
        }
        actions.add(action);
        return this;
    }

    public void show() {
        popup.show();
    }

    private boolean onItemClick(MenuItem item) {
        actions.get(item.getItemId()).run();
        return true;
    }
}
