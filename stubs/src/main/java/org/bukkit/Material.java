// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, SKELETON_SKULL, WITHER_SKELETON_SKULL, ZOMBIE_HEAD, CREEPER_HEAD, DRAGON_HEAD
}
