/*
 * Common base for JSON results: holds a status string and error text and classifies failures from
 * them.
 */
package ru.melritra.pandora.model.domains.json;

import android.text.TextUtils;

public class BaseResult {
    private String status;
    private String error_text;

    public BaseResult() {
    }

    public BaseResult(String status, String error_text) {
        this.status = status;
        this.error_text = error_text;
    }

    public String getError_text() {
        return error_text;
    }

    public String getStatus() {
        return status;
    }

    /**
     * TextUtils.isEmpty covers a null or empty status, so a missing status counts as no error.
     */
    public boolean isResultError() {
        return !TextUtils.isEmpty(this.status) && this.status.equals("fail");
    }

    /**
     * Unlike isResultError, this requires a non-null status, and a non-null error_text whenever
     * status is fail. It is true for sid-expired, or for fail with one of three token messages.
     */
    public boolean isTokenError() {
        return status.equals("sid-expired")
                || (status.equals("fail") && (error_text.contains("Invalid AccessToken")
                || error_text.contains("Request must be done via browser or use access_token")
                || error_text.contains("use WebBrowser or access_token")
        ));
    }

    public void setError_text(String error_text) {
        this.error_text = error_text;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
