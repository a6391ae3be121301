package ru.melritra.pandora.interactor.impl.params.common;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The old account that TransferInteractor moves to this one.
 */
@Data
@AllArgsConstructor
public class TransferParam {
    private String login;
    private String password;
}
