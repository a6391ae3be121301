package ru.melritra.pandora.interactor.impl.params.sputnik;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A call-back request; with a bundle id it is about that paid bundle, without one it is a
 * Sputnik request.
 */
@Data
@AllArgsConstructor
public class PostBackCallParam {
    private Integer bundle_id;
    private String name;
    private String email;
    private String phone;
    /** When to call: the form's extra field (RequestCallActivity passes it before the comment). */
    private String schedule;
    private String comment;
}
