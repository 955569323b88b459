// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// What a plugin's plugin.yml declares.
public final class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        this.map = new Yaml().load(stream);
    }

    public String getName() {
        // A missing name gives the text null here; Bukkit refuses such a plugin.yml when reading
        // it.
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public Map<?, ?> getCommands() {
        return map.get("commands") instanceof Map<?, ?> commands ? commands : Map.of();
    }
}
