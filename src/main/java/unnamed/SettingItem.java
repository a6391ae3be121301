package unnamed;

import lombok.Data;

/**
 * A percent setting; a null enabled flag means the row has no switch.
 */
@Data
public class SettingItem {
    private int icon;
    private String title;
    private String subtitle;
    private Integer value;
    private Boolean enabled;
}
