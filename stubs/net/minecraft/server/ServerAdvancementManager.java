// Stand-in for Minecraft's ServerAdvancementManager (not rebuilt): the server's advancements, here those the default
// config names.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public final class ServerAdvancementManager {

    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        for (String path : List.of("story/smelt_iron", "story/mine_diamond", "story/shiny_gear", "nether/root",
                "nether/obtain_blaze_rod", "nether/netherite_armor", "end/root", "end/elytra")) {
            Identifier id = Identifier.withDefaultNamespace(path);
            advancements.put(id, new AdvancementHolder(id));
        }
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
