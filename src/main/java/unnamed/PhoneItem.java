package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One of the alarm's notification phones: its slot, number and event mask.
 */
@Data
@AllArgsConstructor
public class PhoneItem {
    private PhoneType type;
    private String phone;
    private Integer eventMask;

    public enum PhoneType {
        PHONE1, PHONE2, PHONE3, RESCUE_PHONE1, RESCUE_PHONE2
    }
}
