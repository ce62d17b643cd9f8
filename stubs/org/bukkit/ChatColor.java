// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BLUE('9'), DARK_AQUA('3'), GREEN('a'), RED('c'), YELLOW('e'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
