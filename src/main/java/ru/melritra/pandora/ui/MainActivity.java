/*
 * Shows the main screen for one chosen device: a navigation drawer whose items either put a
 * fragment into the content container or start another screen. Setup runs in setupToolbar once
 * views are bound. It checks the device, posts an offline warning, configures the drawer menu and
 * header, and may open the current-track screen if the vehicle is moving. Bus events then drive
 * Bluetooth reconnection, model checks on manufacture data, and auto-opening the track.
 * checkedItem and fragmentSelected record what the drawer last showed, and they decide what Back
 * does.
 */
package ru.melritra.pandora.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.melritra.pandora.R;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.GlideApp;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import ru.melritra.pandora.ui.fragments.DeviceStatusLayoutFragment;
import ru.melritra.pandora.ui.fragments.FabLentaFragment;
import ru.melritra.pandora.ui.fragments.MenuListFragment;
import ru.melritra.pandora.ui.fragments.ServicesListLayoutFragment;
import ru.melritra.pandora.ui.fragments.SimpleListFragment;
import ru.melritra.pandora.ui.fragments.StatusFragment;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivity_;

import unnamed.ConnectionType;
import unnamed.ConnectivityChecker;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FirmwareInteractor;
import unnamed.PhoneUtils;
import unnamed.Refreshable;
import com.squareup.otto.Subscribe;
import unnamed.VehicleMode;

public class MainActivity extends BaseActivity  implements NavigationView.OnNavigationItemSelectedListener, Refreshable {

    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    protected CircleImageView avatarView;
    protected TextView nameView;
    /**
     * Cancelled in onDestroy and used for model checks when manufacture data arrives; the event
     * handler null-checks it first.
     */
    FirmwareInteractor modelChecker;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Item whose fragment is currently shown; selecting it again only closes the drawer.
     */
    private MenuItem checkedItem;
    /**
     * Set by refresh(); once true, device-mode events stop opening the track screen, and nothing
     * in this class resets it.
     */
    private boolean trackingStopped;
    /**
     * True after choosing device status, service centers or news; Back then returns to login
     * instead of re-selecting the first drawer item.
     */
    private boolean fragmentSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        // Injection runs before super.onCreate, so injected members exist before the base setup
        // and the later view binding use them.
        PandoraApplication.getComponentInjector().inject(this);
        super.onCreate(savedInstanceState);
        if (!ensureDevice()) return;
    }

    /**
     * Fits the drawer items to the device and country, wires the hamburger toggle, then selects
     * the item at index selectedMenu.
     */
    private void setupNavigationMenu() {
        // build flavor check, constant in this build
        if (!"CUSTOMFLAVOR".equals("CUSTOMFLAVOR")) {
            navigationView.getMenu().findItem(R.id.services_chooser).setVisible(!device.isOnlyBluetoothControl());
            navigationView.getMenu().findItem(R.id.service_centers).setVisible(!device.isOnlyBluetoothControl());
        }

        // This line sets the services item's visibility last, so it is shown only for a
        // Russian-country phone.
        navigationView.getMenu().findItem(R.id.services_chooser).setVisible(PhoneUtils.isRussianCountry(getApplicationContext()));

        if (!device.isAlarm()) {
            // Non-alarm devices get the first item retitled; the same split picks the fragment for
            // device_status below.
            navigationView.getMenu().getItem(0).setTitle(R.string.vehicle_commands);
        }

        navigationView.setNavigationItemSelectedListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Opens the section whose index came in the launch extras; for example, selectedMenu 2
        // shows the third drawer item's content.
        if (navigationView.getMenu() != null && navigationView.getMenu().getItem(selectedMenu) != null)
            onNavigationItemSelected(navigationView.getMenu().getItem(selectedMenu));
    }

    @Override
    public void refresh() {
        trackingStopped = true;
    }

    private static void handleFirmwareResult(FirmwareResult firmwareResult) {
        // the result is ignored
    }

    /**
     * Closes the drawer, then either starts another screen and returns early or swaps in a
     * fragment. Only the fragment path marks the item checked, sets the title and updates
     * checkedItem.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (menuItem.equals(checkedItem)) {
            drawerLayout.closeDrawers();
            return true;
        }

        drawerLayout.closeDrawers();
        if (menuItem.getItemId() == R.id.choose_device) {
            Intent intent = DevicesActivity_.newIntentBuilder(this).get();
            // The key matches MainActivity_.NEED_EXIT_EXTRA; false is passed to the device
            // chooser.
            intent.putExtra("ru.melritra.toyotares.NEED_EXIT_EXTRA", false);
            startActivity(intent);
            return true;
        }

        BaseFragment fragment = null;
        // Reset on every new selection, so only the cases that set it again leave it true.
        fragmentSelected = false;
        switch (menuItem.getItemId()) {
            case R.id.device_status:
                fragment = device.isAlarm() ? StatusFragment.alertUser().build() : DeviceStatusLayoutFragment.builder().build();
                fragmentSelected = true;
                break;
            case R.id.services_chooser:
                fragment = ServicesListLayoutFragment.builder().build();
                break;
            case R.id.settings_chooser:
                fragment = MenuListFragment.builder().build();
                break;
            case R.id.obd_map:
                fragment = SimpleListFragment.createBuilder().build();
                break;
            case R.id.service_centers:
                // Set even though no fragment is replaced, so Back after returning from service
                // centers goes to login.
                fragmentSelected = true;
                startActivity(ServiceCentersActivity_.newBuilder(this).get());
                return true;
            case R.id.phone_detection:
                fragment = FabLentaFragment.createBuilder().build();
                break;
            case R.id.samara_news:
                fragmentSelected = true;
                String newsUrl;
                if (PhoneUtils.isRussianCountry(getApplicationContext()))
                    newsUrl = "http://www.vendor-one.example/news/";
                else
                    newsUrl = "http://www.vendor-two.example/news";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl)));
                return true;
        }

        // An item id with no case here leaves fragment null when it reaches this replace.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        // Runs the replace now, so the new fragment is attached before the title and check mark
        // change.
        getSupportFragmentManager().executePendingTransactions();
        menuItem.setChecked(true);
        getSupportActionBar().setTitle(menuItem.getTitle().toString());
        checkedItem = menuItem;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Three cases: an open drawer only closes; after a section that set fragmentSelected, Back
        // returns to login; otherwise it goes to the first drawer item, which then sets
        // fragmentSelected if it is device status.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else if (fragmentSelected)
            returnToLogin(true);
        else
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any model check still running, so its callback cannot arrive after the activity is
        // gone.
        modelChecker.cancel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // In MainActivity_, setIntent re-reads the extras, so the device id and selectedMenu come
        // from the new intent before ensureDevice runs.
        setIntent(intent);
        if (!ensureDevice()) return;
        // Clearing this forces the next selection to rebuild the fragment, even when the index is
        // unchanged.
        checkedItem = null;
        onNavigationItemSelected(navigationView.getMenu().getItem(selectedMenu));
        // This selects the same item again; because checkedItem now matches it, that second call
        // only closes the drawer.
        setupNavigationMenu();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (!ensureDevice()) return;
        MainActivity activity = this;
        // Posting defers the offline snackbar until current setup finishes; showConnectionWarning
        // skips it if the activity is finishing by then.
        new Handler(Looper.getMainLooper()).post(() -> activity.showConnectionWarning());
        setupNavigationMenu();
        toolbar.setSubtitle(device.getName());
        View view = navigationView.inflateHeaderView(R.layout.drawer_header);
        avatarView = (CircleImageView) view.findViewById(R.id.drawer_avatar);
        nameView = (TextView) view.findViewById(R.id.drawer_name);

        avatarView.setVisibility(device.isOnlyBluetoothControl() ? View.GONE : View.VISIBLE);

        // Bluetooth-only devices hide the avatar; a photo value of "default" keeps the layout's
        // image. Otherwise Glide shows default_avatar while loading and caches both source and
        // result on disk.
        if (!device.isOnlyBluetoothControl() && !"default".equals(device.getPhoto())) {
            String url = String.format("https://media.vendor-three.example/images/avatars/%s.jpg", device.getPhoto());
            GlideApp.with(this)
                    .load(url)
                    .placeholder(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarView);
        }
        nameView.setText(device.getName());

        // Opens the track right away when the stored state is anything but STAYING and the
        // show-map-on-move setting is on.
        if (session.getDeviceStore().getMovementState(device.getId()) != VehicleMode.STAYING && session.getSettings().isShowMapOnMove())
            openCurrentTrack();

        if (!device.isOnlyBluetoothControl())
            deviceInteractor.executeDefault(device.getId());

        if (session.getStatusUpdater() != null)
            session.getStatusUpdater().update();
    }

    private void openCurrentTrack() {
        Intent trackIntent = CurrentTrackActivity_.intent(this).get();
        startActivity(trackIntent);
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        // Opens the track only for this device, while a fragmentSelected section is shown, when
        // the new mode is not STAYING, the setting is on, and refresh() has not been called.
        if (device.getId() == event.getDevId() && fragmentSelected && event.getMode() != VehicleMode.STAYING && session.getSettings().isShowMapOnMove() && !trackingStopped)
            openCurrentTrack();
    }

    private void showConnectionWarning() {
        if (isFinishing()) return;
        if (!ConnectivityChecker.isOnline(getApplicationContext()))
            showSnackbar(getString(R.string.internet_network_warning));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects over Bluetooth unless the stored connect mode is NETWORK. If the service is
        // not running yet, it binds it, and OnBluetoothControlServiceCreated connects once the
        // service exists.
        if (device.hasBluetoothControl() && session.getDeviceStore().getConnectMode(device.getId()) != ConnectionType.NETWORK)
            if (session.getBtService() != null) {
                if (!device.getBluetoothContext().isConnected()) session.getBtService().connect(device.getBluetoothContext());
            } else
                bindBluetoothService();
    }

    @Subscribe
    public void OnGetManufactureDataResponse(ManufactureDataResponse event) {
        // Skips null events, empty model strings and a missing checker; the result goes to
        // handleFirmwareResult.
        if (event != null && !TextUtils.isEmpty(event.getModelCheck()) && modelChecker != null) {
            modelChecker.executeWithCallback(event.getModelCheck(), MainActivity::handleFirmwareResult);
        }
    }

    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {
        if (session.getBtService() != null && !device.getBluetoothContext().isConnected()) {
            session.getBtService().connect(device.getBluetoothContext());
        }
    }

    @Subscribe
    public void OnBleDisconnected(BleDisconnected event) {
        if (event.getDeviceBleContext() != null && event.getDeviceBleContext().getDev_id() != device.getId()) {
        }
    }
}
