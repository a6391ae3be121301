/*
 * Fills the control panel's view fields from a view finder and moves enabling and disabling onto
 * the UI thread. create builds the panel, which registers itself as a view-change listener;
 * onViewChanged then looks up each button, highlight, layout and icon by resource id. The two
 * overrides wrap the base-class versions in UI-thread tasks.
 */
package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.UiThreadExecutor;

public final class BoundDeviceControlPanel extends DeviceControlPanel implements OnViewChangedListener {

    private Context context;

    private BoundDeviceControlPanel(Context context) {
        super();
        this.context = context;
        init();
    }

    public static BoundDeviceControlPanel create(Context context) {
        return new BoundDeviceControlPanel(context);
    }

    private void init() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The base class resolves every theme attribute and drawable through its own context
        // field, so that field must be set before bindDevice runs.
        super.context = this.context;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These lookups must happen before bindDevice or updateStatus, because both call methods
        // on these fields.
        this.centerButton = (PandoraTimeoutImageButton) finder.internalFindViewById(2131296432);
        this.topLeftButton = (PandoraTimeoutImageButton) finder.internalFindViewById(2131297047);
        this.topRightButton = (PandoraTimeoutImageButton) finder.internalFindViewById(2131297050);
        this.bottomLeftButton = (PandoraTimeoutImageButton) finder.internalFindViewById(2131296381);
        this.bottomRightButton = (PandoraTimeoutImageButton) finder.internalFindViewById(2131296384);
        this.controlsLayout = (ConstraintLayout) finder.internalFindViewById(2131296412);
        this.bottomLeftHighlight = (LinearLayout) finder.internalFindViewById(2131296382);
        this.bottomRightHighlight = (LinearLayout) finder.internalFindViewById(2131296385);
        this.topLeftHighlight = (LinearLayout) finder.internalFindViewById(2131297048);
        this.topRightHighlight = (LinearLayout) finder.internalFindViewById(2131297051);
        this.centerIcon = (CircleImageView) finder.internalFindViewById(2131296433);
    }

    @Override
    public void disableButtons() {
        // dispatchCommand calls this during a touch callback; the task defers the base-class view
        // changes to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BoundDeviceControlPanel.super.disableButtons();
            }
        }, 0L);
    }

    @Override
    public void enableButtons() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BoundDeviceControlPanel.super.enableButtons();
            }
        }, 0L);
    }
}
