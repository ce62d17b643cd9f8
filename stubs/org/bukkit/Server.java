// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** The entities of the server's world, which players see around them. */
    public final List<Entity> entities = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Loads and enables the plug-in in the folder of the first argument (default plugins), then stops. */
    public static void main(String[] args) throws Exception {
        Server server = Bukkit.getServer();
        server.loadPlugin(new File(args.length > 0 ? args[0] : "plugins"));
        server.shutdown();
    }

    /** Loads the plug-in that plugin.yml on the class path names, with its data folder in pluginsFolder, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        getLogger().info("Loading " + name + " v" + description.get("version"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        Map<String, Object> pluginCommands = (Map<String, Object>) description.get("commands");
        if (pluginCommands != null) {
            for (String command : pluginCommands.keySet()) {
                commands.put(command, plugin);
            }
        }
        plugins.add(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in that is still enabled. */
    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            plugin.setEnabled(false);
        }
        getLogger().info("Server stopped");
    }

    /** Runs a command line as the player: a plug-in's command goes to that plug-in while it is enabled. */
    public boolean dispatchCommand(Player sender, String commandLine) {
        String[] words = commandLine.split(" ");
        JavaPlugin plugin = commands.get(words[0]);
        // Commands no plug-in declares are only logged and give false here; Bukkit would run its
        // own, such as say.
        if (plugin == null || !plugin.isEnabled()) {
            getLogger().info(sender.getName() + " issued server command: /" + commandLine);
            return false;
        }
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
