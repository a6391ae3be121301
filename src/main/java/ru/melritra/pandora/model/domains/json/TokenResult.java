package ru.melritra.pandora.model.domains.json;

import lombok.Data;

/**
 * The OAuth answer of the token endpoint.
 */
@Data
public class TokenResult {
    private String access_token;
    private String token_type;
    private Long expires_in;
}
