package ru.melritra.pandora.otto.events.bt;

/**
 * Информирует на уровне представления что фрагмент был отправлен
 */
public class FragmentSentResponse {
    /**
     * True when the fragment was loaded; this cannot change after construction.
     */
    private boolean isLoaded;


    public FragmentSentResponse(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean isLoaded() {
        return isLoaded;
    }
}
