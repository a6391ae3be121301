package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One event of a notification phone, with its push (first) and SMS (second) check.
 */
@Data
@AllArgsConstructor
public class NotificationEventItem {
    private int icon;
    private String title;
    private boolean firstChecked;
    private boolean secondChecked;
}
