package ru.melritra.pandora.interactor.impl.params.user;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The new account that RegisterInteractor registers.
 */
@Data
@AllArgsConstructor
public class RegisterParam {
    private String name;
    private String surname;
    private String patronymic;
    private String email;
    private String password;
}
