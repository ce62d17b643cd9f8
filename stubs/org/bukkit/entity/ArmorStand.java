// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public class ArmorStand extends Entity {

    public ArmorStand(UUID uniqueId, Location location) {
        super(uniqueId, EntityType.ARMOR_STAND, location);
    }
}
