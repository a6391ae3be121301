package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A day's start and end time in minutes after midnight, each with its own switch.
 */
@Data
@AllArgsConstructor
public class TimeRangeItem {
    private String title;
    private Integer startTime;
    private boolean startEnabled;
    private Integer endTime;
    private boolean endEnabled;
}
