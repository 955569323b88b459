// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity {

    Player getKiller();

    Location getLocation();
}
