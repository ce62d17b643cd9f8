// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, PLAYER
}
