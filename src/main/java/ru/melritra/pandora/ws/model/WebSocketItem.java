/*
 * Pairs a type string with an untyped JsonElement payload, with accessors generated by Lombok.
 */
package ru.melritra.pandora.ws.model;

import lombok.Data;
import com.google.gson.JsonElement;

@Data
public class WebSocketItem {
    private String type;
    private JsonElement data;
}
