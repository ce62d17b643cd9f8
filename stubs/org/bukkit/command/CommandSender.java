// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
