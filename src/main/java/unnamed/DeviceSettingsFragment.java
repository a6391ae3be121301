/*
 * Shows and edits app-wide settings (alarm, notifications, language, map, theme, selected device)
 * and the current device's settings (fuel theft, lock, engine block, fuel source and unit, skin).
 * onCreate fixes the device that the per-device calls use; a subclass fills the view fields and
 * calls refreshViews, which loads stored values into the switches and labels. Each show*Dialog
 * method opens a single-choice MaterialDialog whose position maps to a stored value, and its
 * on*Selected callback writes that value and updates the label at once; theme and language changes
 * then offer to reopen the main screen. Switch states are written back, followed by a settings
 * save, only in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.model.domains.types.Device;
import com.jakewharton.rxbinding.view.RxView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DeviceSettingsFragment extends BaseFragment {
    /**
     * These view fields are package-private and never assigned in this class; a subclass must bind
     * them before refreshViews or any dialog callback runs.
     */
    SwitchCompat fuelSwitch;
    SwitchCompat lockSwitch;
    SwitchCompat engineSwitch;
    SwitchCompat alarmSwitch;
    TextView languageLabel;
    TextView mapLabel;
    TextView fuelUnitLabel;
    TextView fuelSourceLabel;
    TextView themeLabel;
    TextView deviceNameLabel;
    TextView skinLabel;
    SwitchCompat notifySwitch;
    /**
     * Device whose settings are read and written, taken once in onCreate from
     * appComponent.devices().getCurrent().
     */
    private Device device;

    /**
     * Positive action of the theme restart prompt; the cast requires the host activity to be a
     * BaseActivity.
     */
    private void onRestartConfirmed(MaterialDialog dialog, DialogAction which) {
        ((BaseActivity) getActivity()).openMain();
    }

    /**
     * The toggle methods handle clicks on whole setting rows: refreshViews subscribes them to each
     * switch's parent, so tapping anywhere on the row flips that switch.
     */
    private void toggleEngine(Void view) {
        engineSwitch.toggle();
    }

    private boolean onFuelUnitSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The list position is read as a FuelUnit code, so the titles in showFuelUnitDialog must
        // be ordered by code.
        appComponent.devices().setFuelUnit(device.getId(), device.getBluetoothAddress(), FuelUnit.fromCode(position));
        // The label resource is found by name from the unit's lower-cased toString(), e.g.
        // fuel_unit_x_label for a value whose toString() is X.
        fuelUnitLabel.setText(getResources().getIdentifier(String.format("fuel_unit_%s_label", FuelUnit.fromCode(position).toString().toLowerCase()), "string", getContext().getPackageName()));
        return true;
    }

    private boolean onDeviceSelected(Collection devices, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Clears the selection first, so position 0, the no-device entry, or a position with no
        // matching device leaves the id at 0.
        appComponent.settings().setSelectedDeviceId(0L);
        // position 0 is the "no device" entry, devices start at 1
        int ci = 1;
        // Walks the same collection that showDeviceDialog listed, and ci advances on every
        // comparison, so position 2 selects the second device in iteration order.
        for (Device d : (Collection<Device>) devices) {
            if (ci++ == position) {
                appComponent.settings().setSelectedDeviceId(d.getId());
                break;
            }
        }

        // The device name is shown only when the id is positive and still known to devices();
        // otherwise the no-device string is shown.
        if (appComponent.settings().getSelectedDeviceId() > 0 && appComponent.devices().contains(appComponent.settings().getSelectedDeviceId())) {
            deviceNameLabel.setText(appComponent.devices().getById(appComponent.settings().getSelectedDeviceId()).getName());
        } else {
            deviceNameLabel.setText(2131821182);
        }
        return true;
    }

    private boolean onSkinSelected(VehicleType[] skins, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Indexes the same skins array that built the dialog, so positions map one-to-one onto
        // VehicleType values.
        VehicleType newSkin = skins[position];
        appComponent.devices().setSkin(device.getId(), device.getBluetoothAddress(), newSkin);
        skinLabel.setText(getResources().getIdentifier(String.format("device_skin_%s_label", newSkin.toString().toLowerCase()), "string", getContext().getPackageName()));
        return true;
    }

    private boolean onLanguageSelected(String[] languages, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Reset to null first, so position 0, the default entry, leaves no language stored; higher
        // positions map to languages[position - 1] because the titles have one extra leading
        // entry.
        appComponent.settings().setLanguage(null);
        if (position > 0) {
            appComponent.settings().setLanguage(languages[position - 1]);
        }
        // The label is refreshed before the restart prompt, so it shows the new choice even if the
        // prompt is dismissed.
        updateLanguageLabel();
        new MaterialDialog.Builder(getActivity())
                .content(getString(2131821170))
                .positiveText(2131821340)
                .onPositive(this::onRestartConfirmedAlt)
                .build()
                .show();
        return true;
    }

    private void onRestartConfirmedAlt(MaterialDialog dialog, DialogAction which) {
        ((BaseActivity) getActivity()).openMain();
    }

    private void toggleLock(Void view) {
        lockSwitch.toggle();
    }

    private boolean onFuelSourceSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // Same pattern as fuel units: the position is read as a FuelLevelSource code and the label
        // name comes from its lower-cased toString().
        appComponent.devices().setFuelSource(device.getId(), device.getBluetoothAddress(), FuelLevelSource.fromCode(position));
        fuelSourceLabel.setText(getResources().getIdentifier(String.format("fuel_source_%s_label", FuelLevelSource.fromCode(position).toString().toLowerCase()), "string", getContext().getPackageName()));
        return true;
    }

    private void toggleFuel(Void view) {
        fuelSwitch.toggle();
    }

    private boolean onThemeSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The position becomes a Theme code; the label is then read back from settings rather than
        // from the position.
        appComponent.settings().setTheme(Theme.fromCode(position));
        themeLabel.setText(getResources().getIdentifier(String.format("app_theme_%s_label", appComponent.settings().getTheme().toString().toLowerCase()), "string", getContext().getPackageName()));
        // A theme change is followed by a restart prompt whose positive button reopens the main
        // screen.
        new MaterialDialog.Builder(getActivity())
                .content(getString(2131821170))
                .positiveText(2131821340)
                .onPositive(this::onRestartConfirmed)
                .build()
                .show();
        return true;
    }

    private void toggleAlarm(Void view) {
        alarmSwitch.toggle();
    }

    private boolean onMapSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // The position is used as a MapType code, matching the order of the titles in
        // showMapDialog.
        appComponent.settings().setMapType(MapType.fromCode(position));
        mapLabel.setText(getResources().getIdentifier(String.format("%s_map_label", appComponent.settings().getMapType().toString().toLowerCase()), "string", getContext().getPackageName()));
        return true;
    }

    private void toggleNotify(Void view) {
        notifySwitch.toggle();
    }

    private void updateLanguageLabel() {
        // An empty or null stored language shows the default title; otherwise the name is
        // <code>_language_label, e.g. de_language_label for "de".
        languageLabel.setText(TextUtils.isEmpty(appComponent.settings().getLanguage()) ? 2131821428 :
                getResources().getIdentifier(String.format("%s_language_label", appComponent.settings().getLanguage()), "string", getContext().getPackageName()));
    }

    /**
     * Refresh all views
     */
    public void refreshViews() {
        // Global switches are read from settings(), protection switches from devices(), keyed by
        // the current device's id and Bluetooth address.
        alarmSwitch.setChecked(appComponent.settings().isAlarmEnabled());
        notifySwitch.setChecked(appComponent.settings().isNotifyEnabled());
        fuelSwitch.setChecked(appComponent.devices().isFuelTheftEnabled(device.getId(), device.getBluetoothAddress()));
        lockSwitch.setChecked(appComponent.devices().isLockEnabled(device.getId(), device.getBluetoothAddress()));
        engineSwitch.setChecked(appComponent.devices().isEngineBlockEnabled(device.getId(), device.getBluetoothAddress()));
        if (appComponent.settings().getSelectedDeviceId() > 0 && appComponent.devices().contains(appComponent.settings().getSelectedDeviceId())) {
            deviceNameLabel.setText(appComponent.devices().getById(appComponent.settings().getSelectedDeviceId()).getName());
        } else {
            deviceNameLabel.setText(2131821182);
        }
        mapLabel.setText(getResources().getIdentifier(String.format("%s_map_label", appComponent.settings().getMapType().toString().toLowerCase()), "string", getContext().getPackageName()));
        fuelSourceLabel.setText(getResources().getIdentifier(String.format("fuel_source_%s_label", appComponent.devices().getFuelSource(device.getId(), device.getBluetoothAddress()).toString().toLowerCase()), "string", getContext().getPackageName()));
        fuelUnitLabel.setText(getResources().getIdentifier(String.format("fuel_unit_%s_label", appComponent.devices().getFuelUnit(device.getId(), device.getBluetoothAddress()).toString().toLowerCase()), "string", getContext().getPackageName()));
        themeLabel.setText(getResources().getIdentifier(String.format("app_theme_%s_label", appComponent.settings().getTheme().toString().toLowerCase()), "string", getContext().getPackageName()));
        VehicleType skin = appComponent.devices().getSkin(device.getId(), device.getBluetoothAddress());
        skinLabel.setText(getResources().getIdentifier(String.format("device_skin_%s_label", skin.toString().toLowerCase()), "string", getContext().getPackageName()));
        // Tapping a switch's parent row toggles the switch; the new state is only persisted in
        // onDestroyView.
        RxView.clicks((View) notifySwitch.getParent()).subscribe(this::toggleNotify);
        RxView.clicks((View) alarmSwitch.getParent()).subscribe(this::toggleAlarm);
        RxView.clicks((View) fuelSwitch.getParent()).subscribe(this::toggleFuel);
        RxView.clicks((View) lockSwitch.getParent()).subscribe(this::toggleLock);
        RxView.clicks((View) engineSwitch.getParent()).subscribe(this::toggleEngine);
        ((LinearLayout) deviceNameLabel.getParent()).setVisibility(appComponent.isDeviceChoiceHidden() ? View.GONE : View.VISIBLE);
        // The language label goes through the shared helper that also covers the no-language case.
        updateLanguageLabel();
    }

    /**
     * Display language setup dialog
     */
    public void showLanguageDialog() {
        // Title 0 is the default-language entry, so this array has one more entry than
        // languageCodes, and title i pairs with languageCodes[i - 1].
        String[] languageTitles = new String[]{
                getString(2131821428),
                getString(2131820863),
                getString(2131821346),
                getString(2131820822),
                getString(2131821084),
                getString(2131820816),
                getString(2131820688),
                getString(2131821059),
                getString(2131820875)
        };
        String[] languageCodes = new String[]{
                "en",
                "ru",
                "de",
                "gr",
                "cz",
                "bg",
                "fr",
                "es"
        };
        // li is incremented before the comparison, so a stored "de" (code index 2) preselects
        // title 3; an unknown code keeps 0.
        int currentLang = 0;
        if (!TextUtils.isEmpty(appComponent.settings().getLanguage())) {
            int li = 0;
            for (String lc : languageCodes) {
                li++;
                if (lc.equals(appComponent.settings().getLanguage())) {
                    currentLang = li;
                    break;
                }
            }
        }
        new MaterialDialog.Builder(getActivity())
                .items(languageTitles)
                .itemsCallbackSingleChoice(currentLang, (dialog, itemView, position, text) -> this.onLanguageSelected(languageCodes, dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display map setup dialog
     */
    public void showMapDialog() {
        String[] mapTypes = new String[]{
                getString(2131821495),
                getString(2131821493),
                getString(2131821496),
                getString(2131821198),
                getString(2131821079)
        };
        // The stored MapType code doubles as the preselected index, so codes must match title
        // positions.
        new MaterialDialog.Builder(getActivity())
                .items(mapTypes)
                .itemsCallbackSingleChoice(appComponent.settings().getMapType().getCode(), (dialog, itemView, position, text) -> this.onMapSelected(dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display theme setup dialog
     */
    public void showThemeDialog() {
        String[] colorThemes = new String[]{
                getString(2131820672),
                getString(2131820670)
        };
        // Preselects the entry whose position equals the stored theme's code.
        new MaterialDialog.Builder(getActivity())
                .items(colorThemes)
                .itemsCallbackSingleChoice(appComponent.settings().getTheme().getCode(), (dialog, itemView, position, text) -> this.onThemeSelected(dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display fuel source setup dialog
     */
    public void showFuelSourceDialog() {
        String[] fuelSources = new String[]{
                getString(2131821062),
                getString(2131821065),
                getString(2131821063)
        };
        // Preselects the current device's fuel source by its code.
        new MaterialDialog.Builder(getActivity())
                .items(fuelSources)
                .itemsCallbackSingleChoice(appComponent.devices().getFuelSource(device.getId(), device.getBluetoothAddress()).getCode(), (dialog, itemView, position, text) -> this.onFuelSourceSelected(dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display fuel units setup dialog
     */
    public void showFuelUnitDialog() {
        String[] fuelUnits = new String[]{
                getString(2131821068),
                getString(2131821067)
        };
        new MaterialDialog.Builder(getActivity())
                .items(fuelUnits)
                .itemsCallbackSingleChoice(appComponent.devices().getFuelUnit(device.getId(), device.getBluetoothAddress()).getCode(), (dialog, itemView, position, text) -> this.onFuelUnitSelected(dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display skin setup dialog
     */
    public void showSkinDialog() {
        // Display order of the skins; onSkinSelected indexes this array by dialog position, so
        // reordering it changes only presentation.
        VehicleType[] skins = new VehicleType[]{
                VehicleType.SEDAN,
                VehicleType.COUPE,
                VehicleType.PORSCHE,
                VehicleType.CAMPER,
                VehicleType.HATCHBACK,
                VehicleType.WAGON,
                VehicleType.SUV,
                VehicleType.MOTOBIKE,
                VehicleType.AVT,
                VehicleType.WATERCRAFT,
                VehicleType.SNOWMOBILE,
                VehicleType.ELECTRO
        };
        final List<String> skinTitles = new LinkedList<>();
        VehicleType selectedSkin = appComponent.devices().getSkin(device.getId(), device.getBluetoothAddress());
        // Stays -1 when no entry shares the stored skin's code; matching is by getCode(), not by
        // identity.
        int selectedSkinIndex = -1;
        int skinIndex = 0;
        for (VehicleType s : skins) {
            if (selectedSkin.getCode() == s.getCode()) {
                selectedSkinIndex = skinIndex;
            }
            // Titles come from the same device_skin_<name>_label resources that refreshViews uses
            // for the skin label.
            skinTitles.add(getString(getResources().getIdentifier(String.format("device_skin_%s_label", s.toString().toLowerCase()), "string", getContext().getPackageName())));
            skinIndex++;
        }
        new MaterialDialog.Builder(getActivity())
                .items(skinTitles)
                .itemsCallbackSingleChoice(selectedSkinIndex, (dialog, itemView, position, text) -> this.onSkinSelected(skins, dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    /**
     * Display device selection dialog
     */
    public void showDeviceDialog() {
        Collection devices = appComponent.devices().getAll();
        int ds = devices.size();
        int ci = 1;
        // One slot more than the device count: slot 0 is the no-device entry, and devices fill
        // slots 1 to ds in iteration order.
        String[] deviceNames = new String[ds + 1];
        deviceNames[0] = getString(2131821182);
        int selectedIndex = 0;
        for (Device d : (Collection<Device>) devices) {
            deviceNames[ci] = d.getName();
            // If no device matches the selected id, including id 0, the no-device entry stays
            // preselected.
            if (d.getId() == appComponent.settings().getSelectedDeviceId()) {
                selectedIndex = ci;
            }
            ci++;
        }
        new MaterialDialog.Builder(getActivity())
                .items(deviceNames)
                .title(2131820823)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, position, text) -> this.onDeviceSelected(devices, dialog, itemView, position, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any view work, since refreshViews and every device dialog dereference
        // device.
        device = appComponent.devices().getCurrent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Switch states reach storage only here, then settings().save() runs; a subclass that
        // nulls the switches must do so after this super call.
        appComponent.settings().setAlarmEnabled(alarmSwitch.isChecked());
        appComponent.settings().setNotifyEnabled(notifySwitch.isChecked());
        appComponent.devices().setProtectionFlags(device.getId(), device.getBluetoothAddress(), lockSwitch.isChecked(), engineSwitch.isChecked(), fuelSwitch.isChecked());
        appComponent.settings().save();
    }
}
