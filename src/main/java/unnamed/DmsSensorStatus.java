/*
 * Lombok @Data holder for a sensor's bounded and connected flags.
 */
package unnamed;

import lombok.Data;

@Data
public class DmsSensorStatus
{
    private boolean bounded;
    private boolean connected;
}
