/*
 * Registers /pwd and the /progressivedifficulty alias, and answers each subcommand with a chat
 * message built from the current config and difficulty state. The bare root and "here" both run
 * showHere, which computes a breakdown at the source's position and derives capped health and
 * damage multipliers. "milestones" lists each configured boss kill and advancement with a
 * checkbox. "reload" re-reads the config and needs gamemaster permission. Every execution fetches
 * the config fresh, so a reload shows up in the next command.
 */
package com.quabenix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.quabenix.config.ConfigManager;
import com.quabenix.config.PwdConfig;
import com.quabenix.difficulty.DifficultyBreakdown;
import com.quabenix.difficulty.DifficultyCalculator;
import com.quabenix.difficulty.DifficultyManager;
import com.quabenix.difficulty.ProgressionState;

import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Player-facing commands, registered under both /pwd and its alias /progressivedifficulty:
 *
 *   /pwd            current difficulty where you stand, with component breakdown + live mult
 *   /pwd here       same as above
 *   /pwd milestones how far you've progressed (bosses, advancements) toward the cap
 *   /pwd reload     re-read the config file (gamemasters only)
 */
public final class DifficultyCommand {

    private DifficultyCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext context, Commands.CommandSelection selection) {
        // Only the "reload" literal carries the permission check, so every player can use the bare
        // command, "here" and "milestones".
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("pwd")
                .executes(DifficultyCommand::showHere)
                .then(Commands.literal("here").executes(DifficultyCommand::showHere))
                .then(Commands.literal("milestones").executes(DifficultyCommand::showMilestones))
                .then(Commands.literal("reload")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(DifficultyCommand::reload));

        // The node returned here is what the alias redirects to, so "/progressivedifficulty
        // milestones" resolves to the /pwd children. The alias also needs its own executes,
        // because a redirect only applies when more arguments follow.
        LiteralCommandNode<CommandSourceStack> node = dispatcher.register(root);
        // Alias: an extra root literal that redirects to the same nodes.
        dispatcher.register(Commands.literal("progressivedifficulty")
                .executes(DifficultyCommand::showHere)
                .redirect(node));
    }

    private static int showHere(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        PwdConfig config = ConfigManager.get();
        // When the mod is disabled, the command still returns 1 (success) and shows a notice
        // without computing anything.
        if (!config.enabled) {
            source.sendSuccess(() -> Component.literal(
                    "Progressive World Difficulty is disabled in the config."), false);
            return 1;
        }
        ServerLevel level = source.getLevel();
        // This is the command source's position, which may be a command block or the console's
        // spawn point, not only a player.
        Vec3 pos = source.getPosition();
        DifficultyBreakdown b = DifficultyCalculator.compute(
                level, pos.x, pos.y, pos.z);
        // The multiplier is 1 plus total times per-point, capped at the maximum, or exactly 1 when
        // the effect is disabled. For example, with total 10, per-point 0.05 and max 3, it is 1.5.
        // With total 50 it would be 3.5, capped to 3.0.
        double hp = config.effects.health.enabled
                ? Math.min(1 + b.total() * config.effects.health.multiplierPerPoint,
                config.effects.health.maxMultiplier) : 1;
        double dmg = config.effects.damage.enabled
                ? Math.min(1 + b.total() * config.effects.damage.multiplierPerPoint,
                config.effects.damage.maxMultiplier) : 1;

        StringBuilder msg = new StringBuilder();
        msg.append("Difficulty here: ").append(fmt(b.total()))
                .append(" / ").append(fmt(config.maxTotalDifficultyPoints)).append(" points\n");
        msg.append("  time ").append(fmt(b.time()))
                .append("  distance ").append(fmt(b.distance()))
                .append("  gear ").append(fmt(b.gear()))
                .append("  progression ").append(fmt(b.progression())).append('\n');
        msg.append("  dimension multiplier x").append(fmt(b.dimensionMultiplier()));
        // Death relief is listed only when it actually lowers the total.
        if (b.relief() > 0) {
            msg.append("  death relief -").append(fmt(b.relief()));
        }
        msg.append('\n');
        msg.append("Mobs spawning here: ").append(fmt(hp)).append("x health, ")
                .append(fmt(dmg)).append("x damage");
        String text = msg.toString();
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int showMilestones(CommandContext<CommandSourceStack> ctx) {
        PwdConfig config = ConfigManager.get();
        ProgressionState progression = DifficultyManager.progression();

        StringBuilder msg = new StringBuilder();
        // The points earned come from the manager's own tally, while the cap comes from config.
        msg.append("Milestones (").append(fmt(DifficultyManager.progressionPoints(config)))
                .append(" / ").append(fmt(config.progression.maxPoints)).append(" points)");

        // Entries appear in the config map's iteration order. A key is ticked only if the
        // progression state has recorded it.
        for (Map.Entry<String, Double> entry : config.progression.bossKills.entrySet()) {
            msg.append('\n').append(progression.hasBossKill(entry.getKey()) ? "  [x] " : "  [ ] ")
                    .append(entry.getKey()).append(" (+").append(fmt(entry.getValue())).append(')');
        }
        for (Map.Entry<String, Double> entry : config.progression.advancements.entrySet()) {
            msg.append('\n').append(progression.hasAdvancement(entry.getKey()) ? "  [x] " : "  [ ] ")
                    .append(entry.getKey()).append(" (+").append(fmt(entry.getValue())).append(')');
        }
        String text = msg.toString();
        ctx.getSource().sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // A false result means the file could not be read. The command then reports failure and
        // returns 0 so Brigadier treats it as unsuccessful.
        if (!ConfigManager.load()) {
            ctx.getSource().sendFailure(Component.literal(
                    "Could not read the config - using defaults for this session. See the server log."));
            return 0;
        }
        // Passing true also relays the message to other operators, since a reload affects
        // everyone.
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Reloaded config. Mobs already spawned keep the difficulty they were given."), true);
        return 1;
    }

    /**
     * This takes a boxed Double so that a null prints as 0.00. Locale.ROOT keeps a dot as the
     * decimal separator whatever the server locale is.
     */
    private static String fmt(Double value) {
        return String.format(Locale.ROOT, "%.2f", value == null ? 0 : value);
    }
}
