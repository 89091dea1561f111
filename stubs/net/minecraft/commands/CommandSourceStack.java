// Stand-in for Minecraft's CommandSourceStack (not rebuilt): who runs a command, where, with which permission level,
// and where the replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {

    private final Consumer<Component> output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel) {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; in Minecraft, true also sends the message to the
        // other operators.
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
