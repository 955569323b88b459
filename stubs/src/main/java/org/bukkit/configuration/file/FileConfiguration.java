// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    private final FileConfigurationOptions options = new FileConfigurationOptions();

    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }

    public FileConfigurationOptions options() {
        return options;
    }
}
