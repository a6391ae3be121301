/*
 * Holds a boxed id, command and message, so any may be null; Lombok generates the rest.
 */
package ru.melritra.pandora.otto.events.pandora;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CommandFailed {
    private Long id;
    private Integer command;
    private String message;
}
