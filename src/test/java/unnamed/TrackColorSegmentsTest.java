package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.TrackPoint;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackColorSegmentsTest {

    @Test
    public void runsFollowTheNextPointsSpeedAndShareTheirFirstVertex() {
        Context context = RuntimeEnvironment.getApplication();
        List<TrackPoint> points = new Gson().fromJson("[{\"x\":1,\"y\":1,\"speed\":30},{\"x\":2,\"y\":2,\"speed\":30},"
                + "{\"x\":3,\"y\":3,\"speed\":90},{\"x\":4,\"y\":4,\"speed\":130}]", new TypeToken<List<TrackPoint>>() {}.getType());

        List<Pair<Integer, List<TrackPoint>>> runs = TrackColorSegments.groupByColor(points, false, context);

        assertEquals(3, runs.size());
        assertEquals(context.getColor(R.color.track_speed_low), (int) runs.get(0).first);
        assertEquals(context.getColor(R.color.track_speed_medium), (int) runs.get(1).first);
        assertEquals(List.of(points.get(0), points.get(1)), runs.get(1).second);
        assertEquals(context.getColor(R.color.track_speed_high), (int) runs.get(2).first);
        assertEquals(List.of(points.get(1), points.get(2), points.get(3)), runs.get(2).second);

        List<Pair<Integer, List<TrackPoint>>> alarm = TrackColorSegments.groupByColor(points, true, context);
        assertEquals(1, alarm.size());
        assertEquals(5, alarm.get(0).second.size());
    }
}
