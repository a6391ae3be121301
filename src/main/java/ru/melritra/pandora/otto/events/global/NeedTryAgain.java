/*
 * Carries a single interactor class name as a string; the constructor stores it as given, and a
 * setter can replace it later.
 */
package ru.melritra.pandora.otto.events.global;

public class NeedTryAgain {
    private String interactorClassName;

    public NeedTryAgain(String interactorClassName) {
        this.interactorClassName = interactorClassName;
    }

    public String getInteractorClassName() {
        return interactorClassName;
    }

    public void setInteractorClassName(String interactorClassName) {
        this.interactorClassName = interactorClassName;
    }
}
