/*
 * A fragment with a fixed layout and no bound views or injected members. onCreateView inflates
 * that layout when the superclass gives no view. It swaps the notifier around onCreate and
 * notifies it in onViewCreated, following the same pattern as the other layout fragments.
 * newBuilder returns a Builder that creates instances with the given arguments.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public final class SimpleLayoutFragment extends BaseScreenFragment implements HasViews {
  private View rootView;

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  private void injectMembers(Bundle bundle) {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever no view exists.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle bundle) {
    // Any listener registered during super.onCreate goes to injectionHelper; the earlier notifier
    // is restored afterwards.
    OnViewChangedNotifier binder = OnViewChangedNotifier
    .replaceNotifier(injectionHelper);
    injectMembers(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(binder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    rootView = super.onCreateView(inflater, container, bundle);
    if (rootView == null) {
      rootView = inflater.inflate(2131493040, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view so the fragment does not hold it after it is destroyed.
    rootView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    injectionHelper.notifyViewChanged(this);
  }

  public static class Builder extends FragmentBuilder<Builder, BaseScreenFragment> {
    @Override
    public BaseScreenFragment build() {
      SimpleLayoutFragment fragment_ = new SimpleLayoutFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
