// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
// Listeners are kept by the PluginManager here, so an event's HandlerList holds nothing.
package org.bukkit.event;

public class HandlerList {
}
