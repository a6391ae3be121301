/*
 * Splits a track into colored polyline segments. Each point takes its color from the speed of the
 * point after it, or one fixed color in weight mode, and runs of the same color share a segment. A
 * new segment begins with the previous point so that adjacent segments join. The TrackPoint and
 * WsTrackPoint versions run the same steps.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.TrackPoint;
import ru.melritra.pandora.ws.model.WsTrackPoint;

public class TrackColorSegments {

    private static int colorForSpeed(double speed, Context context) {
        int color = 0;
        // Below 60 gives the first color, above 120 the second, and 60 to 120 inclusive the middle
        // one.
        if (speed < 60) color = ContextCompat.getColor(context , 2131099802);
        else if (speed > 120) color = ContextCompat.getColor(context , 2131099803);
        else  color = ContextCompat.getColor(context , 2131099804);

        return color;
    }

    public static List<Pair<Integer, List<TrackPoint>>> groupByColor( List<TrackPoint> points, boolean isWeightColor, Context context ) {
        List<Pair<Integer, List<TrackPoint>>> converted = new ArrayList<>();

        int lastColor = -1;
        for ( int i = 0; i < points.size(); ++i ) {
            // Looks one point ahead for the speed; the last point uses its own.
            TrackPoint trackPoint = i < points.size() - 1 ? points.get( i + 1 ) : points.get( i );
            // For i of 0 and 1 this is point 0, so the first segment begins with point 0 twice.
            TrackPoint lastPoint = i > 1 ? points.get( i -1 ) : points.get( 0 );

            int color = -1;
            // In weight mode every point gets the same color, so the whole track forms one
            // segment.
            if (!isWeightColor) color = colorForSpeed(trackPoint.getSpeed(), context);
            else color = ContextCompat.getColor(context , 2131099803);

            // For example, with speeds 50, 50, 130: i=0 takes the slow color from p1 and gives
            // [p0,p0]; i=1 takes the fast color from p2 and opens [p0,p1]; i=2 uses its own 130
            // and appends p2.
            if ( lastColor == color ) {
                Pair<Integer, List<TrackPoint>> last = converted.get( converted.size() - 1 );
                last.second.add( points.get( i ) );
            } else {
                List<TrackPoint> pointsForColor = new ArrayList<>();
                pointsForColor.add( lastPoint );
                pointsForColor.add( points.get( i ) );

                converted.add( new Pair<>( color, pointsForColor ) );
            }

            lastColor = color;
        }

        return converted;
    }

    public static List<Pair<Integer, List<WsTrackPoint>>> groupWsByColor( List<WsTrackPoint> points, boolean isWeightColor, Context context ) {
        List<Pair<Integer, List<WsTrackPoint>>> converted = new ArrayList<>();

        int lastColor = -1;
        for ( int i = 0; i < points.size(); ++i ) {
            // Uses the same one-point lookahead as groupByColor.
            WsTrackPoint trackPoint = i < points.size() - 1 ? points.get( i + 1 ) : points.get( i );
            WsTrackPoint lastPoint = i > 1 ? points.get( i -1 ) : points.get( 0 );

            int color = -1;
            if (!isWeightColor) color = colorForSpeed(trackPoint.getSpeed(), context);
            else color = ContextCompat.getColor(context , 2131099803);

            if ( lastColor == color ) {
                Pair<Integer, List<WsTrackPoint>> last = converted.get( converted.size() - 1 );
                last.second.add( points.get( i ) );
            } else {
                List<WsTrackPoint> pointsForColor = new ArrayList<>();
                pointsForColor.add( lastPoint );
                pointsForColor.add( points.get( i ) );

                converted.add( new Pair<>( color, pointsForColor ) );
            }

            lastColor = color;
        }

        return converted;
    }
}
