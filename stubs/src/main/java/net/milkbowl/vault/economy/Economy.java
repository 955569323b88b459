// Stand-in for Vault's economy interface: only the members that the plugin calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {

    boolean has(Player player, double amount);

    /**
     * Returns nothing here; Vault returns an EconomyResponse.
     */
    void withdrawPlayer(Player player, double amount);
}
