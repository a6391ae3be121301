package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A name and phone number from the phone book.
 */
@Data
@AllArgsConstructor
public class PhoneContact {
    private String name;
    private String phone;
}
