package ru.melritra.pandora.ui.fragments;

import ru.melritra.pandora.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseScreenFragment extends BaseFragment {

    /**
     * An empty constructor is needed for the framework to recreate the fragment.
     */
    public BaseScreenFragment() {
        // Required empty public constructor
    }

}
