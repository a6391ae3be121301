/*
 * Each setter picks drawable resource ids for the given VehicleType through a switch over preset
 * default ids, then writes visibility and an image to one fixed view id, with the boolean flags
 * deciding which image wins. setVehicleLayout lays down the body and four door images and hides
 * door views for some types. The per-door setters later replace a door image only when that door
 * reports an open or error state. The four door setters also store their flags in static fields
 * that the CAMPER branches read, so the order in which paired door setters run changes the camper
 * result.
 */
package unnamed;

import android.view.View;
import android.widget.RemoteViews;

import ru.melritra.pandora.R;

/**
 * Sets the icons and visibility of a home-screen widget's RemoteViews from vehicle state and the
 * chosen VehicleType. Every method is static and writes only to the RemoteViews it is passed.
 */
public class WidgetLayoutUpdater {

    /**
     * The door flags are shared across calls and remember the last open state and error value
     * passed for each door. The camper cases read the flags for the paired door, so the result
     * depends on the order the door setters are called.
     */
    private static boolean frontLeftOpen;
    private static boolean frontRightOpen;
    private static boolean rearLeftOpen;
    private static boolean rearRightOpen;
    /**
     * Error flags matter only in the CAMPER branches, where they make the combined door view
     * visible with the error variant when no door of the pair is open. Being static, a value
     * stored while updating one RemoteViews is read while updating any other.
     */
    private static boolean frontLeftError;
    private static boolean frontRightError;
    private static boolean rearLeftError;
    private static boolean rearRightError;

    /**
     * MOTOBIKE, CAMPER, SNOWMOBILE, AVT and WATERCRAFT hide all four door views, and COUPE and
     * PORSCHE hide the two rear ones. Every door view still gets an image at the end, so a hidden
     * view holds the default door id. The method never makes a view visible, so it cannot undo an
     * earlier hide on the same RemoteViews.
     */
    public static void setVehicleLayout(RemoteViews view, VehicleType carSkin) {
        int mainIcon = 2131231520;
        int rearRightIcon = 2131231171;
        int rearLeftIcon = 2131231176;
        int frontRightIcon = 2131231181;
        int frontLeftIcon = 2131231186;
        // SUV changes only the four door ids and keeps the starting main id, which no other case
        // uses because the default branch replaces it.
        switch (carSkin) {
            case SUV:
                rearRightIcon = 2131231521;
                rearLeftIcon = 2131231526;
                frontRightIcon = 2131231531;
                frontLeftIcon = 2131231536;
                break;
            case WAGON:
                mainIcon = 2131231903;
                rearRightIcon = 2131231904;
                rearLeftIcon = 2131231906;
                frontRightIcon = 2131231908;
                frontLeftIcon = 2131231910;
                break;
            case HATCHBACK:
                mainIcon = 2131231337;
                rearRightIcon = 2131231338;
                rearLeftIcon = 2131231340;
                frontRightIcon = 2131231342;
                frontLeftIcon = 2131231344;
                break;
            case MOTOBIKE:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_left, View.INVISIBLE);
                mainIcon = 2131230899;
                break;
            case CAMPER:
                view.setViewVisibility(R.id.doors_front_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                mainIcon = 2131230954;
                break;
            case SNOWMOBILE:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_left, View.INVISIBLE);
                mainIcon = 2131231823;
                break;
            case AVT:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_left, View.INVISIBLE);
                mainIcon = 2131230856;
                break;
            case WATERCRAFT:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_front_left, View.INVISIBLE);
                mainIcon = 2131231555;
                break;
            case COUPE:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                mainIcon = 2131231143;
                frontRightIcon = 2131231144;
                frontLeftIcon = 2131231149;
                break;
            case PORSCHE:
                view.setViewVisibility(R.id.doors_rear_right, View.INVISIBLE);
                view.setViewVisibility(R.id.doors_rear_left, View.INVISIBLE);
                mainIcon = 2131231754;
                frontRightIcon = 2131231759;
                frontLeftIcon = 2131231765;
                break;
            default:
                mainIcon = 2131230969;
        }
        view.setImageViewResource(R.id.car_icon, mainIcon);
        view.setImageViewResource(R.id.doors_rear_right, rearRightIcon);
        view.setImageViewResource(R.id.doors_rear_left, rearLeftIcon);
        view.setImageViewResource(R.id.doors_front_right, frontRightIcon);
        view.setImageViewResource(R.id.doors_front_left, frontLeftIcon);
    }

    /**
     * MOTOBIKE overrides the caller's flag, so the alarm button is always hidden for it; any other
     * type shows the button exactly when show is true.
     */
    public static void setIndicatorVisibility(RemoteViews views, boolean show, VehicleType style) {
        if(style == VehicleType.MOTOBIKE) {
            show = false;
        }
        views.setViewVisibility(R.id.bttn_alarm, show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The light button is made visible on every call, whatever the state. MOTOBIKE has its own
     * three ids and every other type shares the default three.
     */
    public static void setHeadlightIcon(RemoteViews views, boolean show, boolean alt, VehicleType style) {
        views.setViewVisibility(R.id.bttn_light, View.VISIBLE);
        int icon;
        int iconOn;
        int iconWarn;
        switch (style) {
            case MOTOBIKE:
                icon = 2131230894;
                iconOn = 2131230896;
                iconWarn = 2131230892;
                break;
            default:
                icon = 2131230818;
                iconOn = 2131230822;
                iconWarn = 2131230814;
        }

        // show picks between the off image and a lit one, and alt then chooses the warning image
        // over the plain on image; alt has no effect when show is false.
        if(show) {
            views.setImageViewResource(R.id.bttn_light, alt ? iconWarn : iconOn);
        } else {
            views.setImageViewResource(R.id.bttn_light, icon);
        }
    }

    /**
     * The button is hidden first and shown again only when one of the two states is set; with both
     * false it stays hidden and its image is left as it was.
     */
    public static void setLockIcon(RemoteViews views, boolean lockedState, boolean unlockedState, boolean isError, VehicleType style) {
        views.setViewVisibility(R.id.bttn_lock, View.INVISIBLE);
        boolean errorState = isError;
        int lockedIcon = 2131231224;
        int unlockedIcon = 2131231246;
        // CAMPER keeps the default lock images but, like MOTOBIKE, AVT, WATERCRAFT and SNOWMOBILE,
        // drops the error image, so isError changes the image only for the remaining types.
        switch (style) {
            case CAMPER:
                errorState = false;
                break;
            case MOTOBIKE:
            case AVT:
            case WATERCRAFT:
            case SNOWMOBILE:
                lockedIcon = 2131230908;
                unlockedIcon = 2131230911;
                errorState = false;
        }

        // Locked wins when both flags are true: for SUV with lockedState, unlockedState and
        // isError all true, the locked error image is shown.
        if(lockedState) {
            views.setViewVisibility(R.id.bttn_lock, View.VISIBLE);
            views.setImageViewResource(R.id.bttn_lock, errorState ? 2131231231 : lockedIcon);
        } else if(unlockedState) {
            views.setViewVisibility(R.id.bttn_lock, View.VISIBLE);
            views.setImageViewResource(R.id.bttn_lock, errorState ? 2131231248 : unlockedIcon);
        }
    }

    /**
     * The start button shows when any of the four flags is set. Image precedence runs
     * isWarningState, then isOffWarning, then engineRunState choosing the running image over the
     * idle one. For AVT, WATERCRAFT and SNOWMOBILE the warning and off-warning ids are equal, so
     * those two states look alike; types without a case, such as SUV, keep the default four ids.
     */
    public static void setEngineIcon(RemoteViews view, boolean engineRunState, boolean starterActiveState, boolean isWarningState, boolean isOffWarning, VehicleType carSkin) {
        view.setViewVisibility(R.id.bttn_start, engineRunState || starterActiveState || isWarningState || isOffWarning ? View.VISIBLE : View.INVISIBLE);
        int engineStartIcon = 2131231317;
        int engineOffSmallIcon = 2131231314;
        int mEngineStartOnIcon = 2131231315;
        int engineOnIcon = 2131231318;
        switch (carSkin) {
            case WAGON:
                engineStartIcon = 2131231915;
                engineOffSmallIcon = 2131231912;
                mEngineStartOnIcon = 2131231913;
                engineOnIcon = 2131231916;
                break;
            case MOTOBIKE:
                engineStartIcon = 2131230917;
                engineOffSmallIcon = 2131230914;
                mEngineStartOnIcon = 2131230916;
                engineOnIcon = 2131230919;
                break;
            case AVT:
                engineStartIcon = 2131230866;
                engineOffSmallIcon = 2131230866;
                mEngineStartOnIcon = 2131230864;
                engineOnIcon = 2131230867;
                break;
            case WATERCRAFT:
                engineStartIcon = 2131231567;
                engineOffSmallIcon = 2131231567;
                mEngineStartOnIcon = 2131231565;
                engineOnIcon = 2131231568;
                break;
            case SNOWMOBILE:
                engineStartIcon = 2131231834;
                engineOffSmallIcon = 2131231834;
                mEngineStartOnIcon = 2131231832;
                engineOnIcon = 2131231835;
        }
        if(isWarningState) {
            view.setImageViewResource(R.id.bttn_start, engineStartIcon);
        } else if(isOffWarning) {
            view.setImageViewResource(R.id.bttn_start, engineOffSmallIcon);
        } else {
            // Also reached with all four flags false; the image is then the non-running one, but
            // the view was hidden above.
            view.setImageViewResource(R.id.bttn_start, engineRunState ? engineOnIcon : mEngineStartOnIcon);
        }
    }

    /**
     * The image is set whatever isOn is and only visibility follows the flag; MOTOBIKE, AVT,
     * WATERCRAFT and SNOWMOBILE have their own image and all other types share the default.
     */
    public static void setMainIcon(RemoteViews views, boolean isOn, VehicleType carSkin) {
        int iconOff;
        switch (carSkin) {
            case MOTOBIKE:
            iconOff = 2131230897;
            break;
            case AVT:
            iconOff = 2131230855;
            break;
            case WATERCRAFT:
            iconOff = 2131231555;
            break;
            case SNOWMOBILE:
            iconOff = 2131231822;
            break;
            default:
            iconOff = 2131230837;
        }
        views.setImageViewResource(R.id.bttn_main, iconOff);
        views.setViewVisibility(R.id.bttn_main, isOn ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only MOTOBIKE has its own pair of ids. The button shows when either flag is set, and
     * startSoonState alone picks the on image, so startAlwaysState by itself shows the not-active
     * image.
     */
    public static void setRemoteStartIcon(RemoteViews views, boolean startAlwaysState, boolean startSoonState, VehicleType style) {

        int iconNotActive = 2131230942;
        int iconOn = 2131230943;

        switch (style) {
            case MOTOBIKE:
                iconNotActive = 2131230902;
                iconOn = 2131230900;
                break;
        }
        views.setViewVisibility(R.id.bttn_start_function, startAlwaysState || startSoonState ? View.VISIBLE : View.INVISIBLE);
        views.setImageViewResource(R.id.bttn_start_function, startSoonState ? iconOn : iconNotActive);
    }

    /**
     * hasButton is true when any of the four flags is set. Image precedence is isWarn, then
     * isClose, then isError choosing between the two open-state ids; for example isError and
     * isClose both true shows the isClose image. Only MOTOBIKE and SNOWMOBILE have their own four
     * ids.
     */
    public static void setTrunkIcon(RemoteViews view, boolean isError, boolean isOpen, boolean isWarn, boolean isClose, VehicleType style) {
        boolean hasButton = (!isError && !isOpen && !isWarn && !isClose) ? false : true;

        int activeSmall = 2131231795;
        int trunkWarningSmall = 2131231789;
        int openActive = 2131231798;
        int openTrunkIcon = 2131231792;
        switch (style) {
            case MOTOBIKE:
                activeSmall = 2131230929;
                trunkWarningSmall = 2131230926;
                openActive = 2131230931;
                openTrunkIcon = 2131230928;
                break;
            case SNOWMOBILE:
                activeSmall = 2131231846;
                trunkWarningSmall = 2131231843;
                openActive = 2131231847;
                openTrunkIcon = 2131231844;
                break;
        }

        view.setViewVisibility(R.id.bttn_trunk, hasButton ? View.VISIBLE : View.INVISIBLE);
        if (isWarn) {
            view.setImageViewResource(R.id.bttn_trunk, activeSmall);
        } else if (isClose) {
            view.setImageViewResource(R.id.bttn_trunk, trunkWarningSmall);
        } else {
            // With all flags false this branch still sets an image, but the view was hidden just
            // above.
            view.setImageViewResource(R.id.bttn_trunk, isError ? openActive : openTrunkIcon);
        }
    }

    /**
     * SNOWMOBILE, AVT, WATERCRAFT and MOTOBIKE have their own image and all other types share the
     * default; the image is written even when the button ends up hidden.
     */
    public static void setAuxIcon(RemoteViews views, boolean isOn, VehicleType style) {
        int icon;
        switch (style) {
            case SNOWMOBILE:
                icon = 2131231842;
                break;
            case AVT:
                icon = 2131230874;
                break;
            case WATERCRAFT:
                icon = 2131231573;
                break;
            case MOTOBIKE:
                icon = 2131230925;
                break;
            default:
                icon = 2131231685;
        }
        views.setImageViewResource(R.id.bttn_wrench_main, icon);
        views.setViewVisibility(R.id.bttn_wrench_main, isOn ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The button shows when either flag is set; isOff picks the active image, so isUnknownState
     * alone shows the plain one. Only MOTOBIKE has its own ids.
     */
    public static void setAuxButtonIcon(RemoteViews view, boolean isUnknownState, boolean isOff, VehicleType style) {
        boolean hasButton = (isUnknownState || isOff);
        int iconWrenchActive = 2131231512;
        int iconWrench = 2131231511;
        switch (style) {
            case MOTOBIKE:
                iconWrench = 2131230924;
                iconWrenchActive = 2131230922;
        }
        view.setViewVisibility(R.id.bttn_wrench, hasButton ? View.VISIBLE : View.INVISIBLE);
        view.setImageViewResource(R.id.bttn_wrench, isOff ? iconWrenchActive : iconWrench);
    }

    /**
     * The open and error flags are stored before the switch, so the camper branch below can see
     * them when the right-door setter runs later.
     */
    public static void setFrontLeftIcon(RemoteViews views, boolean error, boolean isOpen, VehicleType style) {
        frontLeftOpen = isOpen;
        frontLeftError = error;
        // icon stays 0 for SNOWMOBILE, AVT, WATERCRAFT and MOTOBIKE, so with neither flag set the
        // view keeps whatever image it had. For the other types the resting id equals the
        // front-left id setVehicleLayout assigns for the same type.
        int icon = 0;
        int activeIcon = 2131231188;
        int opentIcon = 2131231189;
        switch (style) {
            case SNOWMOBILE:
                activeIcon = 2131231829;
                opentIcon = 2131231828;
                break;
            case AVT:
                activeIcon = 2131230862;
                opentIcon = 2131230861;
                break;
            case WATERCRAFT:
                activeIcon = 2131231562;
                opentIcon = 2131231561;
                break;
            case MOTOBIKE:
                activeIcon = 2131230903;
                opentIcon = 2131230905;
                break;
            case HATCHBACK:
                icon = 2131231344;
                break;
            case WAGON:
                icon = 2131231910;
                break;
            case SUV:
                activeIcon = 2131231538;
                icon = 2131231536;
                opentIcon = 2131231539;
                break;
            case COUPE:
                activeIcon = 2131231151;
                icon = 2131231149;
                opentIcon = 2131231152;
                break;
            case PORSCHE:
                activeIcon = 2131231767;
                icon = 2131231765;
                opentIcon = 2131231768;
                break;
            case CAMPER:
                // The camper shows one image for both front doors
                views.setViewVisibility(R.id.doors_front_left, (frontLeftOpen || frontRightOpen || frontLeftError || frontRightError) ? View.VISIBLE : View.INVISIBLE);
                // Because this reads the stored flags of both front doors, the latest call to
                // either front setter decides the image: right stored as open, then left called
                // with both flags false, still shows the open image. An open door beats an error,
                // and with all four flags false the view is hidden and its image untouched.
                if (frontLeftOpen || frontRightOpen || frontLeftError || frontRightError) {
                    views.setImageViewResource(R.id.doors_front_left, (frontLeftOpen || frontRightOpen) ? 2131230957 : 2131230956);
                }
                // Returning skips the per-door code below, so a camper front door never gets a
                // separate image of its own.
                return;
            default:
                icon = 2131231186;
        }

        // isOpen beats error: both true shows the open image, and error alone shows the active
        // image. These setters change only the image, never visibility, so a door view hidden by
        // setVehicleLayout stays hidden.
        if(error || isOpen) {
            views.setImageViewResource(R.id.doors_front_left, isOpen ? opentIcon : activeIcon);
        } else if (icon > 0) {
            views.setImageViewResource(R.id.doors_front_left, icon);
        }
    }

    /**
     * Same flow as setFrontLeftIcon for the right front door view, with its own ids; each resting
     * id equals the front-right id setVehicleLayout gives that type.
     */
    public static void setFrontRightIcon(RemoteViews views, boolean error, boolean isOpen, VehicleType style) {
        // Stores the right-door state so that setFrontLeftIcon, when called later for a camper,
        // accounts for it.
        frontRightOpen = isOpen;
        frontRightError = error;
        int icon = 0;
        int activeIcon = 2131231183;
        int opentIcon = 2131231184;
        switch (style) {
            case SNOWMOBILE:
                activeIcon = 2131231829;
                opentIcon = 2131231828;
                break;
            case AVT:
                activeIcon = 2131230862;
                opentIcon = 2131230861;
                break;
            case WATERCRAFT:
                activeIcon = 2131231562;
                opentIcon = 2131231561;
                break;
            case MOTOBIKE:
                activeIcon = 2131230903;
                opentIcon = 2131230905;
                break;
            case HATCHBACK:
                icon = 2131231342;
                break;
            case WAGON:
                icon = 2131231908;
                break;
            case SUV:
                activeIcon = 2131231533;
                icon = 2131231531;
                opentIcon = 2131231534;
                break;
            case COUPE:
                activeIcon = 2131231146;
                icon = 2131231144;
                opentIcon = 2131231147;
                break;
            case PORSCHE:
                activeIcon = 2131231761;
                icon = 2131231759;
                opentIcon = 2131231762;
                break;
            case CAMPER:
                // The camper shows one image for both front doors
                views.setViewVisibility(R.id.doors_front_left, (frontLeftOpen || frontRightOpen || frontLeftError || frontRightError) ? View.VISIBLE : View.INVISIBLE);
                // The combined front image goes to the left front view, and this branch returns
                // before the right view is touched; it reads the same four flags as the left
                // setter, so either call gives the same result.
                if (frontLeftOpen || frontRightOpen || frontLeftError || frontRightError) {
                    views.setImageViewResource(R.id.doors_front_left, (frontLeftOpen || frontRightOpen) ? 2131230957 : 2131230956);
                }
                return;
            default:
                icon = 2131231181;
        }

        if(error || isOpen) {
            views.setImageViewResource(R.id.doors_front_right, isOpen ? opentIcon : activeIcon);
        } else if (icon > 0) {
            views.setImageViewResource(R.id.doors_front_right, icon);
        }
    }



    /**
     * Same flow as setFrontLeftIcon for the left rear door; the resting ids equal
     * setVehicleLayout's rear-left ids. COUPE and PORSCHE have no case here and fall to the
     * default resting image, though setVehicleLayout hides the rear views for them.
     */
    public static void setRearLeftIcon(RemoteViews views, boolean error, boolean isOpen, VehicleType style) {
        rearLeftOpen = isOpen;
        rearLeftError = error;
        int activeIcon = 2131231178;
        int icon = 0;
        int opentIcon = 2131231179;

        switch (style) {
            case SNOWMOBILE:
                activeIcon = 2131231829;
                opentIcon = 2131231828;
                break;
            case AVT:
                activeIcon = 2131230862;
                opentIcon = 2131230861;
                break;
            case WATERCRAFT:
                activeIcon = 2131231562;
                opentIcon = 2131231561;
                break;
            case MOTOBIKE:
                activeIcon = 2131230903;
                opentIcon = 2131230905;
                break;
            case HATCHBACK:
                icon = 2131231340;
                break;
            case WAGON:
                icon = 2131231906;
                break;
            case SUV:
                activeIcon = 2131231528;
                icon = 2131231526;
                opentIcon = 2131231529;
                break;
            case CAMPER:
                // The camper shows one image for both rear doors
                views.setViewVisibility(R.id.doors_rear_left, (rearLeftOpen || rearRightOpen || rearLeftError || rearRightError) ? View.VISIBLE : View.INVISIBLE);
                // Reads the stored flags of both rear doors, so the last rear setter called
                // decides the image: left stored with error only and right with neither flag shows
                // the error variant.
                if (rearLeftOpen || rearRightOpen || rearLeftError || rearRightError) {
                    views.setImageViewResource(R.id.doors_rear_left, (rearLeftOpen || rearRightOpen) ? 2131230952 : 2131230951);
                }
                return;
            default:
                icon = 2131231176;
        }
        if (error || isOpen) {
            views.setImageViewResource(R.id.doors_rear_left, isOpen ? opentIcon : activeIcon);
        } else if (icon > 0) {
            views.setImageViewResource(R.id.doors_rear_left, icon);
        }
    }

    /**
     * Same flow for the right rear door; its resting ids equal setVehicleLayout's rear-right ids
     * for each type, and COUPE and PORSCHE again fall to the default.
     */
    public static void setRearRightIcon(RemoteViews views, boolean error, boolean isOpen, VehicleType style) {
        rearRightOpen = isOpen;
        rearRightError = error;
        int activeIcon = 2131231173;
        int icon = 0;
        int opentIcon = 2131231174;
        switch (style) {
            case SNOWMOBILE:
                activeIcon = 2131231829;
                opentIcon = 2131231828;
                break;
            case AVT:
                activeIcon = 2131230862;
                opentIcon = 2131230861;
                break;
            case WATERCRAFT:
                activeIcon = 2131231562;
                opentIcon = 2131231561;
                break;
            case MOTOBIKE:
                activeIcon = 2131230903;
                opentIcon = 2131230905;
                break;
            case HATCHBACK:
                icon = 2131231338;
                break;
            case WAGON:
                icon = 2131231904;
                break;
            case SUV:
                activeIcon = 2131231523;
                icon = 2131231521;
                opentIcon = 2131231524;
                break;
            case CAMPER:
                // The camper shows one image for both rear doors
                views.setViewVisibility(R.id.doors_rear_left, (rearLeftOpen || rearRightOpen || rearLeftError || rearRightError) ? View.VISIBLE : View.INVISIBLE);
                // For CAMPER the combined rear image is written to the left rear view, while the
                // right rear view stays as setVehicleLayout left it.
                if (rearLeftOpen || rearRightOpen || rearLeftError || rearRightError) {
                    views.setImageViewResource(R.id.doors_rear_left, (rearLeftOpen || rearRightOpen) ? 2131230952 : 2131230951);
                }
                return;
            default:
                icon = 2131231171;
        }

        if(error || isOpen) {
            views.setImageViewResource(R.id.doors_rear_right,  isOpen ? opentIcon : activeIcon);
        }else if(icon > 0) {
            views.setImageViewResource(R.id.doors_rear_right, icon);
        }
    }

    /**
     * MOTOBIKE forces both flags false, so the check button is always removed for it. Hiding uses
     * View.GONE rather than INVISIBLE, which also frees the button's layout space. isWarning picks
     * the disabled image over the on image, and SUV, PORSCHE and CAMPER have their own pair.
     */
    public static void setStatusIcon(RemoteViews view, boolean isOn, boolean isWarning, VehicleType carSkin) {
      if (carSkin  == VehicleType.MOTOBIKE) {
          isOn = isWarning = false;
      }
      int iconOn= 2131231355;
      int iconDisable = 2131231356;
        switch (carSkin  ) {
            case SUV:
                iconOn = 2131231543;
                iconDisable = 2131231544;
                break;
            case PORSCHE:
                iconOn = 2131231756;
                iconDisable = 2131231757;
                break;
            case CAMPER:
                iconOn = 2131230961;
                iconDisable = 2131230962;
                break;
        }
        view.setViewVisibility(R.id.bttn_check, isOn || isWarning ? View.VISIBLE : View.GONE);
        // The image is set even when the button is gone.
        view.setImageViewResource(R.id.bttn_check, isWarning ? iconDisable : iconOn);
    }

    /**
     * The button shows when either curtain flag is set; curtainsOpenState picks the open image and
     * otherwise the closed one, so curtainsClosedState alone shows the closed image.
     */
    public static void setPanelIcon(RemoteViews view, boolean curtainsClosedState, boolean curtainsOpenState, VehicleType style) {
        boolean hasPanelButton = curtainsClosedState || curtainsOpenState;
        int mPanelIcon = 2131231897;
        int mPanelCloseIcon = 2131231896;
        switch (style) {
            case SNOWMOBILE:
                mPanelIcon = 2131231849;
                mPanelCloseIcon = 2131231850;
                break;
            case HATCHBACK:
                mPanelIcon = 2131231349;
                mPanelCloseIcon = 2131231348;
                break;
            case WAGON:
                mPanelIcon = 2131231921;
                mPanelCloseIcon = 2131231920;
                break;
            case SUV:
                mPanelIcon = 2131231547;
                mPanelCloseIcon = 2131231546;
                break;
            case MOTOBIKE:
                mPanelIcon = 2131230932;
                mPanelCloseIcon = 2131230934;
                break;
            case CAMPER:
                mPanelIcon = 2131230965;
                mPanelCloseIcon = 2131230964;
                break;
            // PORSCHE takes its own path: visibility depends only on curtainsClosedState, so the
            // button also shows when both flags are false and hides whenever the closed flag is
            // set, and the return skips the shared code below.
            case PORSCHE:
                view.setViewVisibility(R.id.w_bttn_2, !curtainsClosedState ? View.VISIBLE : View.INVISIBLE);
                view.setImageViewResource(R.id.w_bttn_2, curtainsOpenState ? 2131231773 : 2131231772);
                return;
        }
        view.setViewVisibility(R.id.w_bttn_2, hasPanelButton ? View.VISIBLE : View.INVISIBLE);
        view.setImageViewResource(R.id.w_bttn_2, curtainsOpenState ? mPanelIcon : mPanelCloseIcon);
    }

}
