// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        // Only stores the flag, which nothing here reads.
        this.copyDefaults = value;
        return this;
    }
}
