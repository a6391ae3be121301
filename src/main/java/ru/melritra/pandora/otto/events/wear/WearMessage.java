/*
 * Holds one text message, set by the constructor, with Lombok-generated accessors.
 */
package ru.melritra.pandora.otto.events.wear;

import lombok.Data;

@Data
public class WearMessage {
    private String message;

    public WearMessage(String message) {
        this.message = message;
    }
}
