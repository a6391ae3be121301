/*
 * Holds a widget's starting data: a session token, the default device id, a map type and a device
 * list. Lombok generates accessors, equals, hashCode, toString and both constructors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.melritra.pandora.model.domains.types.Device;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WidgetInitData {
    private String token;
    private long defaultDeviceId;
    /**
     * These defaults apply with the no-args constructor; the all-args constructor overwrites them
     * with its arguments.
     */
    private MapType mapType = MapType.YANDEX_PUBLIC;
    private List<Device> devices = new ArrayList<>();

    /** getToken and getDefaultDeviceId under the names the icon widget uses. */
    public String getSessionId() { return token; }
    public long getDeviceId() { return defaultDeviceId; }
}
