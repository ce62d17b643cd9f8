// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    /** What the player was told, in order. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final Location facing;
    private final Set<String> permissions;

    /** A player at the location (its eyes), facing along the direction, given the permissions. */
    public Player(String name, Location location, Location facing, String... permissions) {
        super(UUID.randomUUID(), EntityType.PLAYER, location);
        this.name = name;
        this.facing = facing;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        // Only the given names count; Bukkit also applies permission defaults, such as those for
        // operators.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    public boolean performCommand(String commandLine) {
        return Bukkit.getServer().dispatchCommand(this, commandLine);
    }

    /** The server's other entities within the box around the player. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        Location at = getLocation();
        for (Entity entity : Bukkit.getServer().entities) {
            Location l = entity.getLocation();
            if (entity != this && Math.abs(l.getX() - at.getX()) <= x && Math.abs(l.getY() - at.getY()) <= y
                    && Math.abs(l.getZ() - at.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    /** The blocks along the player's facing direction, up to maxDistance. */
    public List<Block> getLineOfSight(Set<?> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<>();
        Location at = getLocation();
        // transparent is ignored and no block ends the line; Bukkit's line ends at the first block
        // not in that set.
        for (int i = 1; i <= maxDistance; i++) {
            blocks.add(new Block(new Location(Math.floor(at.getX() + facing.getX() * i),
                    Math.floor(at.getY() + facing.getY() * i), Math.floor(at.getZ() + facing.getZ() * i))));
        }
        return blocks;
    }
}
