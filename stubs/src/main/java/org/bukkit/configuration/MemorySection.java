// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A section of a configuration, read by dotted paths ("a.b.c") from nested maps.
public class MemorySection implements ConfigurationSection {

    private final Map<?, ?> map;

    public MemorySection(Map<?, ?> map) {
        this.map = map;
    }

    /**
     * Reads only this map; Bukkit also falls back to default values, which this stub lacks.
     */
    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Turns every item into text, nulls and maps included, where Bukkit keeps only strings
            // and primitive wrappers.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new MemorySection(section) : null;
    }
}
