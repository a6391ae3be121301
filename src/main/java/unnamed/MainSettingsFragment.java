package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

/**
 * The application tab of the settings screen: the app's own switches (PIN lock, fingerprint,
 * map on move, lock screen, sounds, vibration, siren, tachometer), saved at once.
 */
public class MainSettingsFragment extends Fragment {

    private AppSettings settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = PandoraApplication.getServiceRegistry().getSettings();
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addSwitch(rows, R.string.settings_pin, settings.isPinEnabled(), this::onPinToggled);
        addSwitch(rows, R.string.settings_fingerprint, settings.isFingerprintEnabled(), (b, on) -> settings.setFingerprintEnabled(on));
        addSwitch(rows, R.string.settings_show_map_on_move, settings.isShowMapOnMove(), (b, on) -> settings.setShowMapOnMove(on));
        addSwitch(rows, R.string.settings_no_lock_screen, settings.isNoLockScreen(), (b, on) -> settings.setNoLockScreen(on));
        addSwitch(rows, R.string.settings_sounds, settings.isSoundsEnabled(), (b, on) -> settings.setSoundsEnabled(on));
        addSwitch(rows, R.string.settings_vibro, settings.isVibroEnabled(), (b, on) -> settings.setVibroEnabled(on));
        addSwitch(rows, R.string.settings_siren_on_alarm, settings.isSirenOnAlarm(), (b, on) -> settings.setSirenOnAlarm(on));
        addSwitch(rows, R.string.settings_taho, settings.isTahoEnabled(), (b, on) -> settings.setTahoEnabled(on));
        return scroll;
    }

    private void addSwitch(LinearLayout rows, int title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat row = new SwitchCompat(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.screens_row_padding);
        row.setPadding(padding, padding, padding, padding);
        row.setText(title);
        row.setChecked(checked);
        row.setOnCheckedChangeListener((button, on) -> {
            listener.onCheckedChanged(button, on);
            settings.save();
        });
        rows.addView(row);
    }

    /** The lock goes on only with a PIN of four digits; off clears the PIN. */
    private void onPinToggled(CompoundButton button, boolean on) {
        if (!on) {
            settings.setPinEnabled(false);
            settings.setPinCode(null);
            return;
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.settings_pin)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .inputRange(4, 4)
                .input(getString(R.string.settings_pin_hint), null, (dialog, input) -> {
                    settings.setPinCode(input.toString());
                    settings.setPinEnabled(!TextUtils.isEmpty(input));
                    settings.save();
                })
                .negativeText(android.R.string.cancel)
                .onNegative((dialog, which) -> button.setChecked(false))
                .show();
    }
}
