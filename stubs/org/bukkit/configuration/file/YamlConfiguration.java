// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or empty one loads empty. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object data = new Yaml().load(reader);
            if (data instanceof Map) {
                config.root = (Map<String, Object>) data;
            }
        } catch (IOException e) {
            // no file yet: empty, as on a server
        }
        return config;
    }
}
