// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
