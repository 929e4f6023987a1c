/*
 * Carries one locationUpdatedOn string, given at construction and open as a public field or
 * through its getter and setter.
 */
package ma.bean;

public class LocationUdpatedBean {
    public String locationUpdatedOn;

    public LocationUdpatedBean(String locationUpdatedOn) {
        this.locationUpdatedOn = locationUpdatedOn;
    }

    public String getLocationUpdatedOn() {
        return locationUpdatedOn;
    }

    public void setLocationUpdatedOn(String locationUpdatedOn) {
        this.locationUpdatedOn = locationUpdatedOn;
    }
}
