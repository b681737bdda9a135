package info.prilevan.network.Utils;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

/**
 * One access point on the strength chart: its BSSID, whether the last scan still saw it, and its
 * line of (time, level) points. It equals its own BSSID string.
 */
public class AccessPoint {
    private final String bssid;
    private boolean available;
    private final List<PointValue> points;

    public AccessPoint(String bssid, boolean available, List<PointValue> points) {
        this.bssid = bssid;
        this.available = available;
        this.points = points;
    }

    public List<PointValue> getLine() {
        return points;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AccessPoint) {
            return bssid.equals(((AccessPoint) o).bssid);
        }
        return bssid.equals(o);
    }

    @Override
    public int hashCode() {
        return bssid.hashCode();
    }
}
