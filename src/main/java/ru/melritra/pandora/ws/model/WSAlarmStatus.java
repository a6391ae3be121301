/*
 * Holds one status payload as plain fields, with Lombok's @Data generating getters, setters,
 * equals, hashCode and toString. Every field uses a boxed type, so an unset value stays null
 * rather than zero.
 */
package ru.melritra.pandora.ws.model;

import java.util.List;

import lombok.Data;
import ru.melritra.pandora.model.domains.types.TankStatus;

import com.google.gson.JsonElement;

@Data
public class WSAlarmStatus {
    private Long dev_id;
    /**
     * Kept as a JsonElement rather than a fixed type, so its shape is not checked here.
     */
    private JsonElement balance;

    private Long bit_state_1;

    private Double x;
    private Double y;
    private Integer rot;

    private Double voltage;

    private Integer fuel;
    private Integer gsm_level;
    private Integer out_temp;
    private Integer cabin_temp;
    private Integer engine_temp;
    private Integer engine_rpm;

    private Long online;
    private Integer online_mode;

    private Integer move;
    private Integer evaq;

    private Double speed;

    private List<TankStatus> tanks;

    /**
     * Like balance, this stays a raw JsonElement, so any reader has to check its structure.
     */
    private JsonElement track;
}
