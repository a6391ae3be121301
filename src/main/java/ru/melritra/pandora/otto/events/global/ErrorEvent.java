/*
 * Carries an error's title, message, retry flag and the name of the task class it came from. The
 * constructors chain: the two four-argument forms end in the three-argument one, which sets
 * message, task class and retry flag, and then the title is added on top.
 */
package ru.melritra.pandora.otto.events.global;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;

import unnamed.LocalizedStrings;

public class ErrorEvent {
    private String message;
    private String taskClass;
    private String title;
    private boolean needTryAgain;

    /**
     * Leaves every field at its default: null strings and needTryAgain false.
     */
    public ErrorEvent() {

    }
    public ErrorEvent(String title, String message, boolean needTryAgain, String taskClass) {
        // Runs the three-argument constructor first, so the title is the only field this one sets
        // itself; without a title, getTitle returns null.
        this(message, needTryAgain, taskClass);
        this.title = title;
    }

    public ErrorEvent(String message, BaseResult result, boolean needTryAgain, String taskClass) {
        // Resolves to the title-first constructor, using the localized error text as the title; a
        // null result sends null to LocalizedStrings.localize rather than failing here.
        this(LocalizedStrings.localize(result != null ? result.getError_text() : null, PandoraApplication.getContext()), message, needTryAgain, taskClass);
    }

    public ErrorEvent(String message, boolean needTryAgain, String taskClass) {
        this.message = message;
        this.taskClass = taskClass;
        this.needTryAgain = needTryAgain;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskClass() {
        return taskClass;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isNeedTryAgain() {
        return needTryAgain;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedTryAgain(boolean needTryAgain) {
        this.needTryAgain = needTryAgain;
    }

    public void setTaskClass(String taskClass) {
        this.taskClass = taskClass;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
