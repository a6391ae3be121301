package ru.melritra.pandora;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nispok.snackbar.Snackbar;

import ru.melritra.pandora.otto.events.global.ErrorEvent;

import unnamed.DialogHelper;
import unnamed.DisposableBag;
import unnamed.EventBusHolder;
import unnamed.JsonParser;
import unnamed.ServiceRegistry;
import unnamed.Subscribe;
import unnamed.ake;

/**
 * Base fragment that provides the shared parser, dialog helper, registry and a disposable bag tied
 * to the lifecycle.
 */
public class BaseFragment extends Fragment {
    /**
     * This is resolved at construction, so the application must already be created.
     */
    protected JsonParser service = PandoraApplication.getComponentInjector().getLoaderModeSource();

    protected DialogHelper dialog;
    protected ServiceRegistry appComponent;

    public void showSnackbar(String message) {
        // Shows a long, multi-line snackbar tinted with the theme's colorAccent and an OK action
        // that dismisses it. Both getActivity and getContext must be non-null, so the fragment
        // must be attached.
        com.nispok.snackbar.g.a(
                Snackbar.a((Context) getActivity())
                        .a(message)
                        .b(getString(android.R.string.ok))
                        .a(Snackbar.a.LENGTH_LONG)
                        .a(ake.MULTI_LINE)
                        .a(android.support.v4.content.b.getColor(getContext(),
                                com.nightonke.lockview.a.a(
                                        R.attr.colorAccent, getContext())))
                        .a(snackbar -> snackbar.b()),
                getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new DialogHelper(getActivity());
        setHasOptionsMenu(true);
        appComponent = PandoraApplication.getServiceRegistry();
    }

    /**
     * This allows us to gather all disposables and dispose them once fragment is destroyed
     */
    protected DisposableBag disposables = new DisposableBag();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose ends the bag for good. The clear in onPause leaves it reusable.
        disposables.dispose();
    }

    // Called on an error event; subclasses may override
    public void handleError() {

    }

    @Subscribe
    public void onErrorEvent(final ErrorEvent event) {
        // Error events are delivered only while the fragment is resumed, between register and
        // unregister.
        handleError();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHolder.getInstance().unregister(this);
        // Subscriptions are dropped on pause, so work started in onResume must be recreated there.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume pairs with unregistration in onPause, which prevents double
        // registration.
        EventBusHolder.getInstance().register(this);
    }
}
