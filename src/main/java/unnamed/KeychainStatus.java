/*
 * Lombok @Data holder for one keychain's bounded, connected and available flags.
 */
package unnamed;

import lombok.Data;

@Data
public class KeychainStatus
{
    private boolean bounded;
    private boolean connected;
    private boolean available;
}
