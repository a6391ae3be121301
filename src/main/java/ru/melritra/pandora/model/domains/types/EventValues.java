/*
 * Plain holder for an event's coordinate, value, speed and state fields; every field is boxed and
 * stays null when absent.
 */
package ru.melritra.pandora.model.domains.types;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class EventValues {
    private Long x;
    private Long y;
    private Long xprev;
    private Long yprev;
    private Double value;
    private Double speed;
    private String cur;
    private Integer direction;
    private Integer lock;
}
