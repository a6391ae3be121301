package unnamed;

import android.content.Intent;

/**
 * One row of a menu list: an icon (-1 for none), a title string, an optional subtitle and the
 * intent the row starts.
 */
public class MenuItem {
    private final int icon;
    private final int title;
    private final String subtitle;
    private final Intent intent;

    public MenuItem(int icon, int title, String subtitle, Intent intent) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Intent getIntent() {
        return intent;
    }
}
