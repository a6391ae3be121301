/*
 * Maps feed events to a localized title and to list or map icons. It builds resource names from
 * the event ids and a theme icon suffix, then looks them up by name in the app package. A missing
 * title gives an empty string, and a missing icon falls back to a drawable taken from a theme
 * attribute.
 */
package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.types.LentaEvent;

public class EventResources {

    public static String getEventTitle(Long eventid1, Long eventid2, Context context) {
        int eventTitleRes = 0;

        // With eventid2 null the key is like event_7_title, otherwise like event_7_3_title; a
        // missing resource leaves eventTitleRes at 0, so "" is returned.
        String eventTitleId = eventid2 == null ? String.format("event_%d_title", eventid1) : String.format("event_%d_%d_title", eventid1, eventid2);
        String eventTitleKey = context.getResources().getIdentifier( eventTitleId, "string", context.getPackageName() ) > 0 ? eventTitleId : null;


        if ( eventTitleKey != null ) eventTitleRes = context.getResources().getIdentifier( eventTitleKey, "string", context.getPackageName() );

        if ( eventTitleRes > 0 ) return context.getString( eventTitleRes );

        return "";
    }

    public static int getEventIcon(LentaEvent event, Context context) {
        int res = 0;
        String col = PandoraApplication.getInstance().getThemeSettings().getIconSuffix();
        // Drive-quality events put both ids in the name and other events only eventid1; the theme
        // suffix always goes last.
        String eventLabel = (event.getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID ? String.format("event_%d_%d%s", event.getEventid1(), event.getEventid2(), col) : String.format("event_%d%s", event.getEventid1(), col));
        res = context.getResources().getIdentifier(eventLabel, "drawable", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so the theme attribute's drawable is used
        // instead.
        if (res <= 0) res = DrawableUtils.getAttrResourceId(2130968848, context);

        return res;
    }

    public static int getMapEventIcon(LentaEvent event, Context context) {
        int res = 0;
        String col = PandoraApplication.getInstance().getThemeSettings().getIconSuffix();
        String eventLabel = (event.getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID ? String.format("map_event_%d_%d%s", event.getEventid1(), event.getEventid2(), col) : String.format("map_event_%d%s", event.getEventid1(), col));
        res = context.getResources().getIdentifier(eventLabel, "drawable", context.getPackageName());
        // Same fallback as the list icon, but read from a different theme attribute.
        if (res <= 0) res = DrawableUtils.getAttrResourceId(2130968850, context);

        return res;
    }
    /**
     * Delegates to getEventTitle, so the text always equals the title.
     */
    public static String getEventText(Long eventid1, Long eventid2, Context context) { return getEventTitle(eventid1, eventid2, context); }
}
