// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

/** Fired when a player right-clicks an entity, once for each hand. */
public class PlayerInteractAtEntityEvent extends Event {
    /**
     * Neither cancellable nor holding a clicked position, unlike Bukkit's event.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Entity clicked;
    private final EquipmentSlot hand;

    public PlayerInteractAtEntityEvent(Player player, Entity clicked, EquipmentSlot hand) {
        this.player = player;
        this.clicked = clicked;
        this.hand = hand;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getRightClicked() {
        return clicked;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
