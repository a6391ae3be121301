/*
 * Base fragment that gives subclasses a Gson, a permission requester, the shared ServiceRegistry
 * and a disposable container. It shows long multi-line snackbars whose OK action dismisses them,
 * and passes error events from the event bus to an overridable hook. It registers with the bus in
 * onResume and unregisters in onPause, so error events reach it only while it is resumed.
 * Subscriptions added to disposables are cleared on pause and disposed on destroy.
 */
package ru.melritra.pandora;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

import ru.melritra.pandora.otto.events.global.ErrorEvent;

import unnamed.EventBusHolder;
import unnamed.ServiceRegistry;

public class BaseFragment extends Fragment {
    /**
     * This runs when the fragment is constructed, so the application must already have built its
     * component; otherwise getComponentInjector returns null and this line throws.
     */
    protected Gson service = PandoraApplication.getComponentInjector().getGson();

    protected RxPermissions dialog;
    protected ServiceRegistry appComponent;

    public void showSnackbar(String message) {
        SnackbarManager.show(
                Snackbar.with((Context) getActivity())
                        .text(message)
                        .actionLabel(getString(android.R.string.ok))
                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                        .type(SnackbarType.MULTI_LINE)
                        .actionColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                                com.nightonke.lockview.a.a(
                                        R.attr.colorAccent, getContext())))
                        .actionListener(snackbar -> snackbar.dismiss()),
                getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity here, so it stays null until onCreate has run.
        dialog = new RxPermissions(getActivity());
        setHasOptionsMenu(true);
        appComponent = PandoraApplication.getServiceRegistry();
    }

    /**
     * This allows us to gather all disposables and dispose them once fragment is destroyed
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, anything later added to disposables is disposed at once. In contrast,
        // clear in onPause leaves the container usable when the fragment resumes.
        disposables.dispose();
    }

    // Called on an error event; subclasses may override
    public void handleError() {

    }

    @Subscribe
    public void onErrorEvent(final ErrorEvent event) {
        handleError();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.getInstance().unregister(this);
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHolder.getInstance().register(this);
    }
}
