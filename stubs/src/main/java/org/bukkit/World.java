// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public interface World {

    String getName();

    Block getBlockAt(Location location);

    void dropItemNaturally(Location location, ItemStack item);
}
