// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(Plugin plugin, long delayTicks) {
        // Returns no task and never refuses a second scheduling, unlike Bukkit, which throws.
        Bukkit.getScheduler().runTaskLater(plugin, this, delayTicks);
    }
}
