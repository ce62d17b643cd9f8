// Stand-in for Bukkit, the Minecraft server's API, which no registry serves (see README).
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    /**
     * Unlike Bukkit, runs tasks off the main thread.
     */
    private final Timer timer = new Timer("Server thread", true);
    private int lastId;

    /** Runs the task after delay ticks, then every period ticks (50 ms each), while the plug-in is enabled. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (plugin.isEnabled()) {
                    task.run();
                } else {
                    cancel();
                }
            }
        }, delay * 50, period * 50);
        return ++lastId;
    }
}
