/*
 * Wraps a single Profile under the response field alongside the status fields from BaseResult.
 */
package ru.melritra.pandora.model.domains.json;

import ru.melritra.pandora.model.domains.types.Profile;

public class ProfileResult extends BaseResult {
    private Profile response;

    public Profile getResponse() {
        return response;
    }

    public void setResponse(Profile response) {
        this.response = response;
    }
}
