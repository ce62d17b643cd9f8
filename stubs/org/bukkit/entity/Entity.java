// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private final Location location;

    public Entity(UUID uniqueId, EntityType type, Location location) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }
}
