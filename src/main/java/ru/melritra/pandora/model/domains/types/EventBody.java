/*
 * Carries an event's payload fields as nullable boxed values; the brelok and metka getters replace
 * Lombok's so that they return 0 when a value is missing.
 */
package ru.melritra.pandora.model.domains.types;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class EventBody {
    private Integer status;
    private String phone;
    private List<Integer> relay;
    private Integer timezone;
    private Integer radius;
    private Integer brelok;
    private Double brelokVolt;
    private Integer metka;
    private Double metkaVolt;

    public int getBrelok() {
        return brelok != null ? brelok: 0;
    }

    public double getBrelokVolt() {
        return brelokVolt != null ? brelokVolt: 0;
    }

    public int getMetka() {
        return metka != null ? metka: 0;
    }

    public double getMetkaVolt() {
        return metkaVolt != null ? metkaVolt: 0;
    }

    public boolean getRelayStatus(int position){
        // True only when the list has more than two entries and the entry at position equals 1; a
        // null entry gives false.
        return relay.size() > 2 && Integer.valueOf(1).equals(relay.get(position));
    }
}
