// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration;

public interface ConfigurationSection {

    String getString(String path, String def);

    int getInt(String path, int def);
}
