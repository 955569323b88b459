// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface World {

    String getName();

    /**
     * Returns nothing here; Bukkit returns the dropped Item entity.
     */
    void dropItemNaturally(Location location, ItemStack item);
}
