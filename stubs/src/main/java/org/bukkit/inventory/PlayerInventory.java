// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {

    ItemStack getItemInMainHand();

    // Returns the items that did not fit, by their index in the arguments.
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
