/*
 * Carries only the status and error_text fields inherited from BaseResult.
 */
package ru.melritra.pandora.model.domains.json;

public class LoginResult extends BaseResult {
}
