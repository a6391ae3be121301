package ru.melritra.pandora.interactor.impl.params.device;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The device account that AddDeviceInteractor adds, and the name it gets.
 */
@Data
@AllArgsConstructor
public class AddDeviceParam {
    private String login;
    private String password;
    private String name;
}
