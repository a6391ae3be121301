/*
 * Extends BaseResult with its own error string and a nullable Boolean state; error is separate
 * from the inherited error_text.
 */
package ru.melritra.pandora.model.domains.json;

public class ActionResult extends BaseResult {
    private String error;
    private Boolean state;

    public String getError() {
        return error;
    }

    public Boolean getState() {
        return state;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setState(Boolean state) {
        this.state = state;
    }
}
