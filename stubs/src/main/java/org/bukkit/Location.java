// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit;

public class Location {

    private double x;
    private double y;
    private double z;

    /**
     * Takes no world, unlike Bukkit's Location, which starts with one.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }
}
