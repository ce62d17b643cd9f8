/*
 * Keeps command templates by id, each with a cooldown, a command list and an optional permission,
 * together with which armor stand (by UUID) is bound to which template id, and how many seconds
 * each player still has to wait per template. load and save move templates to and from one
 * configuration, and loadWorldData and saveWorldData move bindings to and from another. onClick
 * runs a bound stand's template for the clicking player. run counts the waits down, and both
 * methods share the cooldowns map.
 */
package cs.cooble.asc;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * AS Templates, their bindings to ArmorStands and the players' cooldowns
 */
public class ArmorStands implements Listener, Runnable {

    private HashMap<String, ASTemplate> templates = new HashMap<String, ASTemplate>();
    private HashMap<UUID, String> bindings = new HashMap<UUID, String>();//ArmorStand -> template id
    private HashMap<UUID, HashMap<String, Integer>> cooldowns = new HashMap<UUID, HashMap<String, Integer>>();//player -> template id -> seconds left

    /**
     * Every top-level key is read as a template id. A missing cooldown reads as 0, so that
     * template never starts a wait; missing commands read as an empty list, and a missing
     * permission reads as null, which lets anyone use it. A key that is already loaded is
     * replaced.
     */
    public void load(FileConfiguration config) {
        for (String id : config.getKeys(false)) {
            templates.put(id, new ASTemplate(config.getInt(id + ".cooldown"), config.getStringList(id + ".commands"), id, config.getString(id + ".permission")));
        }
    }

    /**
     * A null permission is passed to set, which removes the key, so a deleted permission
     * disappears from the file instead of being written as empty.
     */
    public void save(FileConfiguration config) {
        for (ASTemplate template : templates.values()) {
            config.set(template.id + ".cooldown", template.cooldown);
            config.set(template.id + ".commands", template.commands);
            config.set(template.id + ".permission", template.permission);
        }
    }

    public void loadWorldData(FileConfiguration config) {
        for (String armorStand : config.getKeys(false)) {
            bindings.put(UUID.fromString(armorStand), config.getString(armorStand));
        }
    }

    /**
     * Every stand key is cleared first, so a stand unbound since loading is not written back. Then
     * one "uuid: template id" entry is written per binding.
     */
    public void saveWorldData(FileConfiguration config) {
        for (String armorStand : config.getKeys(false)) {
            config.set(armorStand, null);
        }
        bindings.forEach((armorStand, id) -> config.set(armorStand.toString(), id));
    }

    public boolean contains(String id) {
        return templates.containsKey(id);
    }

    public boolean contains(UUID armorStand) {
        // An unbound stand looks up a null id, and a stand bound to an id that has no template
        // also counts as unbound. onClick relies on this to ignore both cases.
        return contains(bindings.get(armorStand));
    }

    public ASTemplate getTemplate(String id) {
        return templates.get(id);
    }

    public ASTemplate getTemplate(UUID armorStand) {
        return templates.get(bindings.get(armorStand));
    }

    public HashMap<String, ASTemplate> getTemplates() {
        return templates;
    }

    public boolean addTemplate(ASTemplate template) {
        if (contains(template.id))
            return false;
        templates.put(template.id, template);
        return true;
    }

    public void registerAS(UUID armorStand, String id) {
        bindings.put(armorStand, id);
    }

    public boolean unregisterAS(UUID armorStand) {
        return bindings.remove(armorStand) != null;
    }

    @EventHandler
    public void onClick(PlayerInteractAtEntityEvent event) {
        // The event arrives once for each hand, so only the main hand's event is handled;
        // otherwise one click would run the template and then hit its own cooldown.
        if (event.getHand() != EquipmentSlot.HAND || !(event.getRightClicked() instanceof ArmorStand) || !contains(event.getRightClicked().getUniqueId()))
            return;
        Player player = event.getPlayer();
        ASTemplate template = getTemplate(event.getRightClicked().getUniqueId());
        // The permission check comes before the cooldown check, so a refused player never starts a
        // wait.
        if (template.permission != null && !player.hasPermission(template.permission)) {
            player.sendMessage(ASCPlugin.permissionMessage);
            return;
        }
        HashMap<String, Integer> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<String, Integer>());
        if (playerCooldowns.containsKey(template.id)) {
            player.sendMessage(ASCPlugin.cooldownMessage);
            return;
        }
        // Listeners hear the click before the commands run. The commands run as the player, in
        // list order.
        Bukkit.getPluginManager().callEvent(new ASCClickEvent(player, template, (ArmorStand) event.getRightClicked()));
        for (String command : template.commands) {
            player.performCommand(command);
        }
        // The wait starts only after the commands have run. With a cooldown of 2, the next click
        // is refused, a tick brings the wait to 1, a click is refused again, and the next tick
        // drops the entry at 0 so a click passes.
        if (template.cooldown > 0)
            playerCooldowns.put(template.id, template.cooldown);
    }

    /**
     * called every second: counts the cooldowns down
     */
    @Override
    public void run() {
        // Every entry loses one second first, then entries at 0 or below are dropped. A player's
        // map stays in place even when it becomes empty.
        for (HashMap<String, Integer> playerCooldowns : cooldowns.values()) {
            playerCooldowns.replaceAll((id, seconds) -> seconds - 1);
            playerCooldowns.values().removeIf(seconds -> seconds <= 0);
        }
    }

    public static class ASTemplate {
        public String id;
        public int cooldown;//in seconds
        public List<String> commands;
        public String permission;//null for none

        public ASTemplate(int cooldown, List<String> commands, String id, String permission) {
            this.cooldown = cooldown;
            this.commands = commands;
            this.id = id;
            this.permission = permission;
        }
    }
}
