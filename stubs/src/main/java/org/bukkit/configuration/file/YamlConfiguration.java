// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration(Map<?, ?> map) {
        super(map);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<?, ?> map = null;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            // Malformed YAML or a top level that is not a map throws out of here; Bukkit logs it
            // and returns an empty configuration.
            map = new Yaml().load(reader);
        } catch (NoSuchFileException e) {
            // a file not written yet loads as an empty configuration
        } catch (IOException e) {
            Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return new YamlConfiguration(map != null ? map : new LinkedHashMap<>());
    }
}
