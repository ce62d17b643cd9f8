// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
