/*
 * Writes a plug-ins folder into a temporary directory before each test: a template config, a
 * world-data file binding one armor stand to that template, and a partial message file. It then
 * loads the plug-in through the server. Tests call onCommand and onTabComplete directly and fire
 * click events through the plugin manager. They check what players are told, what reaches the
 * server log and which click events fire. Players have fixed positions and facings, so which stand
 * a command reaches depends on the locations set in the fields.
 */
package cs.cooble.asc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in as the stand-in server loads it; past the refused licence check its handlers are called directly. */
class ASCPluginTest {
    static final String NOT_PERMITTED = "You are not permitted to use this command!";
    /**
     * A player at EYES facing EAST looks along x from (0, 64, 0). Its line of sight passes block
     * (3, 64, 0), which holds the stand at x 3.5.
     */
    static final Location EYES = new Location(0, 64, 0);
    static final Location EAST = new Location(1, 0, 0);

    @TempDir
    File plugins;
    File folder;
    ASCPlugin plugin;
    ArmorStand stand = new ArmorStand(UUID.randomUUID(), new Location(3.5, 64, 0.5));
    /**
     * asc.modify is needed for commands that change templates or bindings; asc.info alone only
     * allows reading.
     */
    Player admin = new Player("admin", EYES, EAST, "asc.modify");

    @BeforeEach
    void start() throws Exception {
        folder = new File(plugins, "ASCommands");
        folder.mkdirs();
        // Template shop has a 30-second cooldown and one command, and needs shop.use.
        Files.writeString(new File(folder, "config.yml").toPath(), "shop:\n  cooldown: 30\n  commands:\n  - say hi\n  permission: shop.use\n");
        // The stand gets a new random UUID for each test, and this line binds it to shop.
        Files.writeString(new File(folder, "worlddata.yml").toPath(), stand.getUniqueId() + ": shop\n");
        // Only COOLDOWN is given; the first test expects loading to add the default NO_PERMISSION
        // text to this file.
        Files.writeString(new File(folder, "message.yml").toPath(), "COOLDOWN: Slow down!\n");
        // The server is one static instance shared by all tests, so the previous test's entities
        // must be removed before this test's stand is added.
        Bukkit.getServer().entities.clear();
        Bukkit.getServer().entities.add(stand);
        plugin = (ASCPlugin) Bukkit.getServer().loadPlugin(plugins);
    }

    /** Runs "/asc line" as the player and returns what it was told, without colours. */
    String asc(Player player, String line) {
        player.messages.clear();
        // The arguments are the line split on single spaces, so "cmd add give @p diamond 1" gives
        // six arguments.
        assertTrue(plugin.onCommand(player, new Command("asc"), "asc", line.split(" ")));
        // Removes each section sign and the character after it, which is how ChatColor renders
        // colour codes. For example, section sign + "a" + "ok" becomes "ok".
        return String.join("\n", player.messages).replaceAll("\u00A7.", "");
    }

    @Test
    void startReadsFilesAndStopWritesThem() throws Exception {
        assertFalse(plugin.isEnabled(), "the licence stand-in refuses");
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File(folder, "message.yml"));
        assertEquals("Slow down!", messages.getString("COOLDOWN"));
        assertEquals("You don't have permission!", messages.getString("NO_PERMISSION"));
        assertEquals("Slow down!", ASCPlugin.cooldownMessage);
        assertTrue(asc(admin, "info shop").contains("**COOLDOWN: 30\n**PERMISSION: shop.use\n**COMMANDS: \n - say hi"));
        assertTrue(asc(admin, "asinfo").contains("===AS Template: shop ==="));

        // The admin faces the stand, so unbind removes that stand's binding to shop.
        asc(admin, "select shop");
        asc(admin, "cooldown 7");
        asc(admin, "perm delete");
        asc(admin, "unbind");
        plugin.onDisable();
        assertFalse(YamlConfiguration.loadConfiguration(new File(folder, "config.yml")).isSet("shop.permission"));
        // A fresh instance reads the files that onDisable wrote, so the new cooldown, the removed
        // permission and the removed binding must all survive the reload.
        plugin = (ASCPlugin) Bukkit.getServer().loadPlugin(plugins);
        assertTrue(asc(admin, "info shop").contains("**COOLDOWN: 7\n**PERMISSION: no\n**COMMANDS: \n - say hi"));
        assertEquals("This AS is not bound to any template!", asc(admin, "asinfo"));
    }

    @Test
    void templates() {
        assertEquals("Please make selection!", asc(admin, "info"));
        assertEquals("Please make selection!", asc(admin, "cooldown 5"));
        assertEquals("AS Template with id: gate created", asc(admin, "create gate"));
        assertEquals("AS template with id: gate already exist!", asc(admin, "create gate"));
        assertEquals("This AS Template id does not exist!", asc(admin, "select nope"));
        assertEquals("Enter a valid AS Template id!", asc(admin, "select"));
        assertTrue(asc(admin, "info").contains("gate ===\n**COOLDOWN: 10\n**PERMISSION: no"));
        assertEquals("Please enter cooldown value as integer!", asc(admin, "cooldown ten"));
        asc(admin, "cooldown 5");
        asc(admin, "cmd add give @p diamond 1");
        asc(admin, "perm set gate.use");
        assertTrue(asc(admin, "info").contains("**COOLDOWN: 5\n**PERMISSION: gate.use\n**COMMANDS: \n - give @p diamond 1"));
        asc(admin, "cmd delete");
        asc(admin, "perm delete");
        assertEquals("There is no permission to be deleted!", asc(admin, "perm delete"));
        assertTrue(asc(admin, "info gate").endsWith("**PERMISSION: no\n**COMMANDS: "));
        // The order of templates is not fixed, so either order of gate and shop is accepted.
        assertTrue(asc(admin, "list").matches("ASC Templates:\n\\*(gate\n\\*shop|shop\n\\*gate)"));
    }

    @Test
    void armorStands() {
        // This player stands in block (1, 64, 0), the first block on the admin's line of sight.
        // bind is still expected to reach the stand behind it.
        Bukkit.getServer().entities.add(new Player("passer", new Location(1.5, 64, 0.5), EAST));
        asc(admin, "create gate");
        asc(admin, "cmd add warp gate");
        assertEquals("ArmorStand bound to gate", asc(admin, "bind"));
        asc(admin, "select shop");
        assertEquals("gate selected", asc(admin, "aselect"));
        assertTrue(asc(admin, "asinfo").contains("===AS Template: gate ===") && admin.messages.contains(" - warp gate"));
        assertEquals("ArmorStand unbound", asc(admin, "unbind"));
        assertEquals("This ArmorStand has not any binding already", asc(admin, "unbind"));
        assertEquals("This AS is not bound to any template!", asc(admin, "asselect"));

        // Facing west, away from the stand at x 3.5, this player finds no stand to bind or
        // describe.
        Player away = new Player("away", EYES, new Location(-1, 0, 0), "asc.modify");
        asc(away, "create x");
        assertEquals(" No ArmorStand nearby to bind to:(", asc(away, "bind"));
        assertEquals(" No ArmorStand nearby to describe:(", asc(away, "asinfo"));
    }

    @Test
    void helpAndTabCompletion() {
        String[] help = asc(admin, "help").split("\n");
        // One heading line plus three lines for each of twelve subcommands: 1 + 36 = 37.
        assertEquals(1 + 12 * 3, help.length);
        assertEquals("-> select", help[1]);
        assertEquals("   - selects an existing template", help[2]);
        assertEquals("   - usage /asc perm <set/delete> (<permission>)", help[36]);
        Command asc = new Command("asc");
        assertEquals(12, plugin.onTabComplete(admin, asc, "asc", new String[]{""}).size());
        assertEquals(List.of("create", "cooldown", "cmd"), plugin.onTabComplete(admin, asc, "asc", new String[]{"c"}));
        assertEquals(List.of("add", "delete"), plugin.onTabComplete(admin, asc, "asc", new String[]{"cmd", ""}));
        assertEquals(List.of("delete"), plugin.onTabComplete(admin, asc, "asc", new String[]{"perm", "d"}));
        assertEquals("Not valid subCommand! Use /asc help", asc(admin, "fly"));
    }

    @Test
    void whoMayUseAsc() {
        Player viewer = new Player("viewer", EYES, EAST, "asc.info");
        assertTrue(asc(viewer, "info shop").contains(" - say hi"));
        assertTrue(asc(viewer, "asinfo").contains("shop"));
        assertTrue(asc(viewer, "list").contains("*shop"));
        assertEquals(NOT_PERMITTED, asc(viewer, "create gate"));
        assertEquals(NOT_PERMITTED, asc(viewer, "unbind"));
        // A player with neither permission is refused even the read-only info command.
        assertEquals(NOT_PERMITTED, asc(new Player("guest", EYES, EAST), "info shop"));
        List<String> console = new ArrayList<>();
        // A method reference makes a sender that is not a player. list still returns true but
        // sends it nothing.
        assertTrue(plugin.onCommand((CommandSender) console::add, new Command("asc"), "asc", new String[]{"list"}));
        assertTrue(console.isEmpty());
    }

    @Test
    void clickingBoundArmorStand() throws Exception {
        asc(admin, "select shop");
        asc(admin, "cooldown 2");
        asc(admin, "cmd add warp spawn");
        // The test registers the plug-in's private ArmorStands listener itself, so that clicks
        // reach onClick.
        Field field = ASCPlugin.class.getDeclaredField("armorStands");
        field.setAccessible(true);
        ArmorStands armorStands = (ArmorStands) field.get(plugin);
        List<ASCClickEvent> clicks = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(armorStands, plugin);
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onClick(ASCClickEvent event) {
                clicks.add(event);
            }
        }, plugin);
        // Template commands that no enabled plug-in claims are logged as "issued server command"
        // lines, and this handler collects them.
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Bukkit.getLogger().addHandler(handler);
        try {
            Player guest = new Player("guest", EYES, EAST);
            // guest lacks shop.use, so it gets the default permission text and no click event
            // fires.
            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(guest, stand, EquipmentSlot.HAND));
            assertEquals(List.of("You don't have permission!"), guest.messages);
            Player visitor = new Player("visitor", EYES, EAST, "shop.use");
            // Clicking a player instead of a stand does nothing: no event fires and no command
            // runs.
            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(visitor, guest, EquipmentSlot.HAND));
            assertTrue(clicks.isEmpty() && log.isEmpty());

            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(visitor, stand, EquipmentSlot.HAND));
            // If the off-hand event were handled, it would run into the cooldown just started and
            // send a message.
            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(visitor, stand, EquipmentSlot.OFF_HAND));
            assertEquals(1, clicks.size());
            assertTrue(visitor.messages.isEmpty(), "the off hand's event is no second click");
            assertSame(visitor, clicks.get(0).getPlayer());
            assertSame(stand, clicks.get(0).getArmorStand());
            assertEquals("shop", clicks.get(0).getTemplate().id);
            assertEquals(List.of("visitor issued server command: /say hi", "visitor issued server command: /warp spawn"), log);

            // The cooldown is 2. On each pass a click is refused, then a tick takes off a second:
            // 2 to 1, then 1 to 0, at which point the entry is removed and the next click passes.
            for (int second = 0; second < 2; second++) {
                Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(visitor, stand, EquipmentSlot.HAND));
                assertEquals(List.of("Slow down!"), visitor.messages);
                visitor.messages.clear();
                armorStands.run();
            }
            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(visitor, stand, EquipmentSlot.HAND));
            assertEquals(2, clicks.size());
            assertTrue(visitor.messages.isEmpty());

            asc(admin, "perm delete");
            Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(guest, stand, EquipmentSlot.HAND));
            assertEquals(3, clicks.size(), "a template without a permission serves anyone");
        } finally {
            // The logger is global, so the handler is removed even when an assertion fails.
            Bukkit.getLogger().removeHandler(handler);
        }
    }
}
