// Stand-in for Minecraft's GameTestHelper (not rebuilt): a test's level and the origin of its structure.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

public class GameTestHelper {

    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        return type.spawn(level, absolutePos(relative), EntitySpawnReason.STRUCTURE);
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    public RuntimeException assertionException(Component message) {
        // Gives a plain IllegalStateException with the message text, where Minecraft gives its
        // game test assertion exception.
        return new IllegalStateException(message.getString());
    }
}
