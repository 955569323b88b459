// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    void runTaskAsynchronously(Plugin plugin, Runnable task);

    void runTaskLater(Plugin plugin, Runnable task, long delayTicks);
}
