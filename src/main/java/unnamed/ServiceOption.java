package unnamed;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One cell of a tariff comparison: a price, a note and whether the service is included.
 */
@Getter
@AllArgsConstructor
public class ServiceOption {
    private String price;
    private String note;
    private boolean included;
}
