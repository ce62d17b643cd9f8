/*
 * Keeps each player's selected template in a static map keyed by player UUID. getStatics creates
 * an empty entry on the first lookup, so callers never get null, and reload discards all entries.
 * StaticsItem holds one template reference; null means nothing is selected, and getSelectedID then
 * returns null.
 */
package cs.cooble.asc;

import com.sun.istack.internal.Nullable;

import java.util.HashMap;
import java.util.UUID;

public class ASCStatics {

    private static HashMap<UUID, StaticsItem> map = new HashMap<UUID,StaticsItem>();

    public static StaticsItem getStatics(UUID playerUUID) {
        StaticsItem out = map.get(playerUUID);
        if (out == null) {
            map.put(playerUUID, new StaticsItem());
        }
        return map.get(playerUUID);
    }

    public static void reload() {
        map = new HashMap<UUID, StaticsItem>();
    }

    public static class StaticsItem {
        private ArmorStands.ASTemplate template;

        public StaticsItem() {

        }
        public String getSelectedID() {
            if (template == null)
                return null;
            return template.id;
        }

        public void select(@Nullable ArmorStands.ASTemplate template) {
            this.template = template;
        }

        public ArmorStands.ASTemplate getTemplate() {
            return template;
        }

        public boolean isSelected() {
            return template != null;
        }
    }

}
