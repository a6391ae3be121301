package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.LinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;

/**
 * Panel that gets its views from ViewBinder and runs enabling and disabling through UiDispatcher.
 */
public final class BoundDeviceControlPanel extends DeviceControlPanel implements ViewBindable {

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
        ViewBinder.register(this);
        // Copies the context into the parent's field, which updateCenterIcon and the drawable
        // lookups read.
        super.context = this.context;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.centerButton = (PandoraTimeoutImageButton) finder.findViewById(2131296432);
        this.topLeftButton = (PandoraTimeoutImageButton) finder.findViewById(2131297047);
        this.topRightButton = (PandoraTimeoutImageButton) finder.findViewById(2131297050);
        this.bottomLeftButton = (PandoraTimeoutImageButton) finder.findViewById(2131296381);
        this.bottomRightButton = (PandoraTimeoutImageButton) finder.findViewById(2131296384);
        this.controlsLayout = (ConstraintLayout) finder.findViewById(2131296412);
        this.bottomLeftHighlight = (LinearLayout) finder.findViewById(2131296382);
        this.bottomRightHighlight = (LinearLayout) finder.findViewById(2131296385);
        this.topLeftHighlight = (LinearLayout) finder.findViewById(2131297048);
        this.topRightHighlight = (LinearLayout) finder.findViewById(2131297051);
        this.centerIcon = (CircleImageView) finder.findViewById(2131296433);
    }

    /**
     * Posted with no delay so that calls from other threads touch the views through UiDispatcher.
     */
    @Override
    public void disableButtons() {
        UiDispatcher.post("", new Runnable() {
            @Override
            public void run() {
                BoundDeviceControlPanel.super.disableButtons();
            }
        }, 0L);
    }

    @Override
    public void enableButtons() {
        // Because of the post, commandPending is checked when the Runnable runs, not when this is
        // called.
        UiDispatcher.post("", new Runnable() {
            @Override
            public void run() {
                BoundDeviceControlPanel.super.enableButtons();
            }
        }, 0L);
    }
}
