/*
 * Custom Bukkit event that carries a player, an armor stand and the ArmorStands template for that
 * stand. Its fields are private and have no setters, so the three references are fixed once the
 * event is built.
 */
package cs.cooble.asc;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ASCClickEvent extends Event
{
    /**
     * One static list serves both getHandlers and getHandlerList, as Bukkit's event system expects
     * of each event class.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private ArmorStands.ASTemplate template;
    private ArmorStand armorStand;
    public HandlerList getHandlers()
    {
        return handlers;
    }
    public static HandlerList getHandlerList()
    {
        return handlers;
    }

    public ASCClickEvent(Player player, ArmorStands.ASTemplate template, ArmorStand armorStand)
    {
        this.player = player;
        this.template = template;
        this.armorStand = armorStand;
    }

    public Player getPlayer()
    {
        return player;
    }

    public ArmorStands.ASTemplate getTemplate()
    {
        return template;
    }

    public ArmorStand getArmorStand()
    {
        return armorStand;
    }
}
