// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent {

    private final Block block;
    private final Player player;
    private boolean dropItems = true;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only stores the flag; no getter reads it, unlike Bukkit's isDropItems.
     */
    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }
}
