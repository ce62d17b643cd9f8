/*
 * Runs the /asc command, which manages named armor stand templates: players create or select a
 * template, set its cooldown, permission and command list, and bind it to the armor stand they are
 * looking at. onEnable builds the help and tab-completion lists, loads templates and bindings,
 * reads the messages, and then registers the ArmorStands object as a listener and a repeating
 * task; onDisable writes templates and bindings back. Each player's selection lives in ASCStatics,
 * so cooldown, bind, cmd and perm need a prior select, asselect or create.
 */
package cs.cooble.asc;

import cs.cooble.marc.Marc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * AS Commands plugin for minecraft
 */
public class ASCPlugin extends JavaPlugin {

    /**
     * Help text paired with subCommands by index: entry 2*i describes subCommands[i] and entry
     * 2*i+1 is its argument syntax, so both lists must grow together or help prints the wrong
     * lines or runs past the end.
     */
    private ArrayList<String> guide;
    private ArrayList<String> subCommands;
    /**
     * Candidates for the second argument of cmd and perm, filtered by prefix in onTabComplete.
     */
    private ArrayList<String> cmdCommands;
    private ArrayList<String> permCommands;

    /**
     * Holds the templates and the armor-stand bindings; the same object is also registered as an
     * event listener and as a repeating task.
     */
    private ArmorStands armorStands;
    private File worldDataFile;
    private FileConfiguration worldDataConfig;

    private File messageFile;
    private FileConfiguration messageConfig;

    /**
     * Public and static, so they can be read without a plugin reference; they are assigned in
     * onEnable from message.yml.
     */
    public static String cooldownMessage;
    public static String permissionMessage;

    @Override
    public void onEnable() {
        // The selection map is static, so it is reset here to drop entries left over from an
        // earlier enable.
        ASCStatics.reload();
        // help indexes guide by this order, and tab completion offers these names. aselect is also
        // handled in onCommand but is not listed here.
        subCommands = new ArrayList<String>();
        subCommands.add("select");
        subCommands.add("asselect");
        subCommands.add("create");
        subCommands.add("info");
        subCommands.add("asinfo");
        subCommands.add("list");
        subCommands.add("cooldown");
        subCommands.add("bind");
        subCommands.add("unbind");
        subCommands.add("help");
        subCommands.add("cmd");
        subCommands.add("perm");

        guide = new ArrayList<String>();
        guide.add("selects an existing template");
        guide.add("<templateName>");
        guide.add("selects template which has ArmorStand the player is looking at");
        guide.add("");
        guide.add("create a new template");
        guide.add("<newTemplateName>");
        guide.add("writes info about selected template");
        guide.add("(<templateName>)");
        guide.add("writes info about ArmorStand at which you are looking");
        guide.add("");
        guide.add("lists all Template names");
        guide.add("");
        guide.add("sets cooldown between using commands for selected template");
        guide.add("<cooldownInSec>");
        guide.add("binds selected template to ArmorStand which you are looking at");
        guide.add("");
        guide.add("unbinds any template from ArmorStand which you are looking at");
        guide.add("");
        guide.add("helps you a lot");
        guide.add("");
        guide.add("adds or removes all commands from selected template");
        guide.add("<add/delete> (<command>)");
        guide.add("sets or removes permission which player needs to have to be allowed to click on ArmorStand");
        guide.add("<set/delete> (<permission>)");

        cmdCommands = new ArrayList<String>();
        cmdCommands.add("add");
        cmdCommands.add("delete");

        permCommands = new ArrayList<String>();
        permCommands.add("set");
        permCommands.add("delete");


        // Templates come from the plugin's config.yml through getConfig(); bindings are kept apart
        // in worlddata.yml and loaded right after.
        armorStands = new ArmorStands();
        armorStands.load(getConfig());
        worldDataFile = new File(getDataFolder() + "/worlddata.yml");
        // A missing file is created empty so loadConfiguration yields an empty configuration; if
        // creating it fails, the error is ignored and loading goes on.
        if (!worldDataFile.exists()) {
            try {
                worldDataFile.createNewFile();
            } catch (IOException e) {
            }
        }
        worldDataConfig = YamlConfiguration.loadConfiguration(worldDataFile);
        armorStands.loadWorldData(worldDataConfig);

        messageFile = new File(getDataFolder() + "/message.yml");
        if (!messageFile.exists()) {
            try {
                messageFile.createNewFile();
            } catch (IOException e) {
            }
        }
        messageConfig = YamlConfiguration.loadConfiguration(messageFile);
        // Defaults are filled in only for missing keys, so edited messages survive, and the save
        // below writes both keys out on a fresh install.
        if(!messageConfig.isSet("COOLDOWN")){
            messageConfig.set("COOLDOWN","You need to wait!");
        }
        if(!messageConfig.isSet("NO_PERMISSION")){
            messageConfig.set("NO_PERMISSION","You don't have permission!");
        }
        permissionMessage = messageConfig.getString("NO_PERMISSION");
        cooldownMessage=  messageConfig.getString("COOLDOWN");
        try {
            messageConfig.save(messageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If this check fails, the plugin disables itself before armorStands is registered as a
        // listener or scheduled as a task.
        Marc marc = new Marc();
        if (!marc.isTrue()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        Bukkit.getPluginManager().registerEvents(armorStands, this);
        // Runs armorStands every 20 ticks after a 20-tick delay, which is about once a second at
        // the normal 20 ticks per second.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, armorStands, 20, 20);

    }

    @Override
    public void onDisable() {
        // Templates go back into config.yml, which saveConfig writes last; bindings go to
        // worlddata.yml, and a failure there is only logged, so the config save still happens.
        armorStands.save(getConfig());
        armorStands.saveWorldData(worldDataConfig);
        try {
            worldDataConfig.save(worldDataFile);
        } catch (IOException e) {
            Bukkit.getLogger().severe("Cannot save worlddata!");
        }

        saveConfig();
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text and errors are
     * reported by messages instead. Console senders and empty argument lists get no reply.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!command.getName().equals("asc"))
            return true;

        if (!(sender instanceof Player))//ak by niekyto nerobil ako clovek ale pouzivat prikaz(consola)
            return true;

        Player player = (Player) sender;
        if (args.length == 0) {
            return true;
        }
        // asc.modify implies asc.info. info, asinfo, help and list need only the info level, while
        // select, asselect, create, cooldown, bind, unbind, cmd and perm also check
        // editPermission.
        boolean infoPermission = player.hasPermission("asc.info");
        boolean editPermission = player.hasPermission("asc.modify");

        if (editPermission)
            infoPermission = true;

        if (!infoPermission) {
            sayNoPerm(sender);
            return true;
        }

        // Created on first use, so a selection object exists even when nothing is selected.
        ASCStatics.StaticsItem ascStatics = ASCStatics.getStatics(player.getUniqueId());

        // These are the first and second words after the subcommand, or null when they are not
        // given; for /asc cmd add say hi, first is add and second is say.
        String first = args.length < 2 ? null : args[1];
        String second = args.length < 3 ? null : args[2];

        String subCommand = args[0];

        Entity e;
        boolean success;

        switch (subCommand) {//vsetky podkomandy prikazu /asc

            case "select":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (first != null) {
                    String id = args[1];
                    // The id is matched exactly as typed through the String-keyed lookups, while
                    // asselect uses the UUID-keyed ones.
                    if (armorStands.contains(id)) {
                        ascStatics.select(armorStands.getTemplate(id));
                        sender.sendMessage(ChatColor.GREEN + id + " selected");
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.RED + "This AS Template id does not exist!");
                        return true;
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Enter a valid AS Template id!");
                    return true;
                }

            case "aselect":
            case "asselect":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                // Searches up to 10 blocks along the player's sight line for an armor stand, then
                // looks up the template bound to that stand's UUID.
                e = getEntityInSight(player, 10);
                if (e != null && e.getType().equals(EntityType.ARMOR_STAND)) {
                    if (armorStands.contains(e.getUniqueId())) {
                        ArmorStands.ASTemplate template = armorStands.getTemplate(e.getUniqueId());
                        ascStatics.select(template);
                        sender.sendMessage(ChatColor.GREEN + template.id + " selected");
                    } else {
                        sender.sendMessage("This AS is not bound to any template!");
                    }
                    return true;
                } else {
                    sender.sendMessage(ChatColor.RED + " No ArmorStand nearby to select:(");
                    return true;
                }
            case "create":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (first == null) {
                    sender.sendMessage(ChatColor.RED + "Please specify name of AS Template!");
                    return true;
                }
                // Built with 10, a fresh empty command list, the name and null. When addTemplate
                // accepts it, it is selected at once so the edit commands apply to it; a false
                // result is reported as a duplicate id.
                ArmorStands.ASTemplate t = new ArmorStands.ASTemplate(10, new ArrayList<>(), first, null);
                success = armorStands.addTemplate(t);
                if (success) {
                    ascStatics.select(t);
                    sender.sendMessage(ChatColor.GREEN + "AS Template with id: " + first + " created");
                } else {
                    sender.sendMessage(ChatColor.RED + "AS template with id: " + first + " already exist!");
                }

                return true;
            case "info":
                ArmorStands.ASTemplate template;
                // A named template is used only if it exists; an unknown or missing name falls
                // back to the current selection, and the player is asked to select only when there
                // is neither.
                if (first != null && armorStands.contains(first)) {
                    template = armorStands.getTemplate(first);
                } else if (ascStatics.isSelected()) {
                    template = ascStatics.getTemplate();
                } else {
                    sayUseSelect(sender);
                    return true;
                }
                sender.sendMessage(ChatColor.YELLOW + " ");
                sender.sendMessage(ChatColor.YELLOW + "===AS Template: " + template.id + " ===");
                sender.sendMessage(ChatColor.DARK_AQUA + "**" + "COOLDOWN: " + ChatColor.RESET + template.cooldown);
                // A null permission is shown as no.
                sender.sendMessage(ChatColor.DARK_AQUA + "**" + "PERMISSION: " + ChatColor.RESET + (template.permission == null ? "no" : template.permission));
                sender.sendMessage(ChatColor.DARK_AQUA + "**" + "COMMANDS: " + ChatColor.RESET);
                for (String s: template.commands) {
                    sender.sendMessage(" - "+s);
                }


                return true;

            // Prints the same block as info without the leading blank line, but takes the template
            // from the armor stand in sight rather than from a name or the selection.
            case "asinfo":
                e = getEntityInSight(player, 10);
                if (e != null && e.getType().equals(EntityType.ARMOR_STAND)) {
                    if (armorStands.contains(e.getUniqueId())) {
                        template = armorStands.getTemplate(e.getUniqueId());
                        sender.sendMessage(ChatColor.YELLOW + "===AS Template: " + template.id + " ===");
                        sender.sendMessage(ChatColor.DARK_AQUA + "**" + "COOLDOWN: " + ChatColor.RESET + template.cooldown);
                        sender.sendMessage(ChatColor.DARK_AQUA + "**" + "PERMISSION: " + ChatColor.RESET + (template.permission == null ? "no" : template.permission));
                        sender.sendMessage(ChatColor.DARK_AQUA + "**" + "COMMANDS: " + ChatColor.RESET);
                        for (String s: template.commands) {
                            sender.sendMessage(" - "+s);
                        }
                    } else {
                        sender.sendMessage("This AS is not bound to any template!");
                    }
                    return true;
                } else {
                    sender.sendMessage(ChatColor.RED + " No ArmorStand nearby to describe:(");
                    return true;
                }
            case "cooldown":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (ascStatics.isSelected()) {
                    // A missing argument is turned into an exception so it shares the non-integer
                    // message: /asc cooldown 5 stores 5, while /asc cooldown and /asc cooldown 2.5
                    // both land in the catch.
                    try {
                        if (first != null) {
                            int cool = Integer.parseInt(first);
                            // Written straight into the selected template object, with no range
                            // check, so zero or negative values are stored as given.
                            ascStatics.getTemplate().cooldown = cool;
                            sender.sendMessage(ChatColor.GREEN + "Successfully set cooldown of template: " + ascStatics.getSelectedID() + " to " + cool);
                            return true;
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception ee) {
                        sender.sendMessage(ChatColor.RED + "Please enter cooldown value as integer!");
                        return true;
                    }
                }
                sayUseSelect(sender);
                return true;
            case "bind":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (ascStatics.isSelected()) {
                    e = getEntityInSight(player, 10);
                    if (e != null && e.getType().equals(EntityType.ARMOR_STAND)) {
                        // Binds the stand's UUID to the selected template's id string rather than
                        // to the template object.
                        armorStands.registerAS(e.getUniqueId(), ascStatics.getSelectedID());
                        sender.sendMessage(ChatColor.GREEN + "ArmorStand bound to " + ascStatics.getSelectedID());
                        return true;
                    } else {
                        sender.sendMessage(ChatColor.RED + " No ArmorStand nearby to bind to:(");
                        return true;
                    }
                }
                sayUseSelect(sender);
                return true;
            case "unbind":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                e = getEntityInSight(player, 10);
                if (e != null && e.getType().equals(EntityType.ARMOR_STAND)) {
                    // The boolean from unregisterAS chooses between the two messages.
                    success = armorStands.unregisterAS(e.getUniqueId());
                    if (success)
                        sender.sendMessage(ChatColor.GREEN + "ArmorStand unbound");
                    else
                        sender.sendMessage(ChatColor.RED + "This ArmorStand has not any binding already");
                    return true;
                } else {
                    sender.sendMessage(ChatColor.RED + " No ArmorStand nearby to unbind :(");
                    return true;
                }
            case "cmd":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (!ascStatics.isSelected()) {
                    sayUseSelect(sender);
                    return true;
                }
                // first is the action; any word other than add or delete passes through with no
                // change and no message.
                if (first == null) {
                    sender.sendMessage(ChatColor.RED + "usage /asc cmd <add/delete> (<command>)");
                    return true;
                }
                if (first.equals("add")) {
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Specify command!");
                        return true;
                    }
                    // second is only the first word of the command; the stored text is every
                    // argument from index 2 joined by single spaces, so /asc cmd add say hello
                    // there stores "say hello there".
                    if (second == null || second.equals("") || second.equals(" ")) {
                        sender.sendMessage(ChatColor.RED + " Enter valid command!");
                        return true;
                    }
                    ascStatics.getTemplate().commands.add(join(args, 2, " "));

                    sender.sendMessage(ChatColor.GREEN + " Command added to " + ascStatics.getSelectedID() + ".\nFor further editing visit file config.yml for ASC Plugin.");
                } else if (first.equals("delete")) {
                    // delete takes no further argument and clears every command of the template at
                    // once.
                    ascStatics.getTemplate().commands.clear();
                    sender.sendMessage(ChatColor.GREEN + "Commands successfully deleted from " + ascStatics.getSelectedID());
                }
                return true;
            case "perm":
                if (!editPermission) {
                    sayNoPerm(sender);
                    return true;
                }
                if (!ascStatics.isSelected()) {
                    sayUseSelect(sender);
                    return true;
                }
                if (first == null) {
                    sender.sendMessage(ChatColor.RED + "usage /asc perm <set/delete> (<permission>)");
                    return true;
                }
                if (first.equals("set")) {
                    if (second == null) {
                        sender.sendMessage(ChatColor.RED + "Specify permission!");
                        return true;
                    }
                    // Only the first word after set is stored; any further arguments are ignored.
                    ascStatics.getTemplate().permission = second;
                    sender.sendMessage(ChatColor.GREEN + " Permission: " + second + " set to " + ascStatics.getSelectedID() + ".\nFor further editing visit file config.yml for ASC Plugin.");
                } else if (first.equals("delete")) {
                    if (ascStatics.getTemplate().permission == null) {
                        sender.sendMessage(ChatColor.RED + "There is no permission to be deleted!");
                        return true;
                    }
                    ascStatics.getTemplate().permission = null;
                    sender.sendMessage(ChatColor.GREEN + "Permission successfully deleted from " + ascStatics.getSelectedID());
                }
                return true;
            case "help":
                sender.sendMessage(ChatColor.BLUE + "ASCommands:");
                // Prints three lines per subcommand from the paired guide entries; for i = 1 that
                // is asselect with guide[2] and guide[3].
                for (int i = 0; i < subCommands.size(); i++) {
                    sender.sendMessage(ChatColor.YELLOW + "-> " + subCommands.get(i));
                    sender.sendMessage("   - " + ChatColor.AQUA + guide.get(2 * i));
                    sender.sendMessage("   -" + ChatColor.BOLD + " usage /asc " + subCommands.get(i) + " " + guide.get(2 * i + 1));
                }
                return true;
            case "list":
                sender.sendMessage(ChatColor.BLUE + "ASC Templates:");

                // Entries whose key or template is null are skipped.
                armorStands.getTemplates().forEach(new BiConsumer<String, ArmorStands.ASTemplate>() {
                    @Override
                    public void accept(String s, ArmorStands.ASTemplate asTemplate) {
                        if (asTemplate != null && s != null)
                            sender.sendMessage("*" + s);
                    }
                });
                return true;

            default:
                sender.sendMessage(ChatColor.RED + "Not valid subCommand! Use /asc help");
                return true;
        }
    }

    private void sayNoPerm(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "You are not permitted to use this command!");
    }

    /**
     * args holds the words typed so far, the last possibly partial: one word completes the
     * subcommand, two complete the action for cmd or perm, and anything else gets no suggestions.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length <= 1)
            return getWhatStartsWith(args[0], subCommands);
        else if (args.length <= 2) {
            switch (args[0]) {
                case "cmd":
                    return getWhatStartsWith(args[1], cmdCommands);
                case "perm":
                    return getWhatStartsWith(args[1], permCommands);
            }
        }

        return new ArrayList<>();
    }

    private void sayUseSelect(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Please make selection!");
    }

    private List<String> getWhatStartsWith(String start, List<String> list) {
        // A null prefix matches every entry. Matching is case-sensitive, so Sel suggests nothing.
        if (start == null) start = "";
        ArrayList<String> customStrings = new ArrayList<String>();

        for (String subCommand : list) {
            if (subCommand.startsWith(start)) customStrings.add(subCommand);
        }
        return customStrings;
    }

    /**
     * Prefixes each element with joinChar and then cuts off the first separator:
     * ["cmd","add","a","b"] from index 2 builds " a b" and returns "a b". Returns null when there
     * is nothing to join.
     */
    private String join(String[] array, int indexFrom, String joinChar) {
        String out = "";
        for (int i = indexFrom; i < array.length; i++) {
            out += joinChar + array[i];
        }
        if (out.equals("")) {
            return null;
        }
        return out.substring(joinChar.length());
    }

    /**
     * Walks the sight-line blocks from the eye outward and, for each block, scans the nearby
     * entities for an armor stand within 1 block of that block's corner location, so the first hit
     * is roughly the nearest stand on the line. A null transparent set lets only air be seen
     * through, so a solid block ends the line.
     */
    private Entity getEntityInSight(Player player, int radius) {
        List<Entity> entities = player.getNearbyEntities(radius, radius, radius);
        List<Block> blocks = player.getLineOfSight((Set) null, radius);
        for (Block b : blocks) {
            for (Entity e : entities) {
                if (e.getType() == EntityType.ARMOR_STAND && distance(b.getLocation(), e.getLocation()) <= 1) {
                    return e;
                }
            }
        }
        return null;
    }

    private double distance(Location a, Location b) {
        return Math.sqrt(square(a.getX() - b.getX()) + square(a.getY() - b.getY()) + square(a.getZ() - b.getZ()));
    }

    private double square(double x) {
        return x * x;
    }
}
