package unnamed;

import android.content.pm.ApplicationInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An installed app in the list of apps whose notifications go to the smart watch.
 */
@Data
@AllArgsConstructor
public class AppItem {
    private boolean checked;
    private ApplicationInfo info;
}
