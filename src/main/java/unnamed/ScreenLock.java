package unnamed;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

/**
 * Keeps the screen of a fragment's activity on while active, e.g. while a command is running.
 */
public class ScreenLock {
    private final Fragment fragment;

    public ScreenLock(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActive(boolean active) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (active) {
            fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
