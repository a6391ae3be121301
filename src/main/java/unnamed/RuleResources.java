/*
 * Turns rule-triggered feed events into display text and icons by building resource names from the
 * rule type (and, for type 5, its direction) and looking them up by name. Geozone rules take their
 * text from the zone name held in the application data store. Unknown names give "" for text and 0
 * for icons.
 */
package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.types.LentaEvent;

public class RuleResources {

    public static String getRuleTitle(Integer ruleId, Integer direction, Context context) {
        int eventTitleRes = 0;

        // For example, ruleId 5 with direction 1 gives rule_5_1_title, and with a null direction
        // gives rule_5_title; a missing string yields "".
        String eventTitleId = direction == null ? String.format("rule_%d_title", ruleId) : String.format("rule_%d_%d_title", ruleId, direction);
        String eventTitleKey = context.getResources().getIdentifier( eventTitleId, "string", context.getPackageName() ) > 0 ? eventTitleId : null;

        if ( eventTitleKey != null ) eventTitleRes = context.getResources().getIdentifier( eventTitleKey, "string", context.getPackageName() );

        if ( eventTitleRes > 0 ) return context.getString( eventTitleRes );

        return "";
    }

    public static String getRuleText(LentaEvent event, Context context) {
        // rule type 5 is a geozone rule: show the zone name when it is known
        if(event.getType() == 5 && event.getGeozone_id() != null && PandoraApplication.getInstance().getDataStore().getGeoZones().containsKey(event.getGeozone_id().longValue())){
            GeoZoneShortResult geoZoneShortResult = PandoraApplication.getInstance().getDataStore().getGeoZones().get(event.getGeozone_id().longValue());
            // String.valueOf turns a null zone name into the text "null".
            return String.valueOf(geoZoneShortResult.getName());
        }

        // Other types, and geozones absent from the store, fall back to the rule_<type>_title
        // string.
        return getRuleTitle( event.getType(), null, context );
    }

    public static String getRuleValueText(LentaEvent event, Context context) {
        String ruleValueText = "";

        // Only types 4, 5 and 6 produce a value line, and any other type yields "". The default
        // locale decides the decimal separator.
        switch (event.getType()) {
            case 4:
                // For example, a value of 12.34 becomes 12.3, followed by the getCur text.
                ruleValueText = String.format( "%.1f %s", event.getValues().getValue(), event.getValues().getCur() );
                break;
            case 5:
                ruleValueText = getRuleTitle( event.getType(), event.getValues().getDirection(), context );
                break;
            case 6:
                // The speed is rounded to a whole number, so 87.6 gives 88, followed by a unit
                // string resource.
                ruleValueText = String.format( "%.0f %s", event.getValues().getSpeed(), context.getString(2131821113) );
                break;
        }

        return ruleValueText;
    }

    public static int getRuleIcon(LentaEvent event, Context context) {
        int res = context.getResources().getIdentifier( String.format("rule_%d", event.getType()), "drawable", context.getPackageName() );
        // Type 5 replaces the generic icon with rule_5_<direction>; if that name is missing, the
        // result is 0 even when rule_5 exists.
        if(event.getType() == 5){
            res = context.getResources().getIdentifier( String.format("rule_%d_%d", event.getType(), event.getValues().getDirection()), "drawable", context.getPackageName() );
        }

        return res;
    }

    public static int getMapRuleIcon(LentaEvent event, Context context) {
        int res = context.getResources().getIdentifier( String.format("map_rule_%d", event.getType()), "drawable", context.getPackageName() );
        if(event.getType() == 5){
            res = context.getResources().getIdentifier( String.format("map_rule_%d_%d", event.getType(), event.getValues().getDirection()), "drawable", context.getPackageName() );
        }

        return res;
    }
}
