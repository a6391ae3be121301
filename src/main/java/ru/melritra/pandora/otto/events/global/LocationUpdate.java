/*
 * Pairs an Android Location with the LocationSource it came from, so a receiver can tell sources
 * apart. Both fields are set by the constructor and can be replaced through setters, with no null
 * checks.
 */
package ru.melritra.pandora.otto.events.global;

import android.location.Location;

import unnamed.LocationSource;

public class LocationUpdate {
    private LocationSource locationType;
    private Location location;

    public LocationUpdate(LocationSource locationType, Location location) {
        this.locationType = locationType;
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public LocationSource getLocationType() {
        return locationType;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setLocationType(LocationSource locationType) {
        this.locationType = locationType;
    }
}
