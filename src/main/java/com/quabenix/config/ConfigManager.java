/*
 * Keeps one live PwdConfig for the mod and keeps the JSON5 file on disk in step with it. load
 * reads the file, removes comments with stripComments, parses the text with Gson, clamps values in
 * sanitise, then calls save so the file is rewritten from render in a fixed layout. A missing file
 * is created from defaults. If reading or parsing throws, load installs defaults in memory and the
 * catch branch writes nothing. Other code reads the shared object through get, which returns
 * whatever load or setForTesting last installed.
 */
package com.quabenix.config;

import com.google.gson.Gson;
import com.quabenix.Pwd;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads and saves the mod's configuration.
 *
 * <p>The on-disk file is {@code progressive_world_difficulty.json5}. It may contain {@code //}
 * and {@code /* ... *&#47;} comments, which are removed by {@link #stripComments(String)} before
 * the text is handed to Gson. The file is written only by {@link #render(PwdConfig)}, which emits
 * a fixed key order with explanatory comments.
 */
public final class ConfigManager {

    /**
     * One parser is reused by every load. It is used only for reading, because writing is done by
     * hand in render.
     */
    private static final Gson GSON = new Gson();
    /**
     * Resolved under the platform's config directory by path().
     */
    private static final String FILE_NAME = "progressive_world_difficulty.json5";

    /**
     * Starts as defaults, so get() has an object to return before load runs. load and
     * setForTesting replace this reference rather than copying into it.
     */
    private static PwdConfig config = new PwdConfig();

    private ConfigManager() {
    }

    /**
     * Returns the shared reference itself, so every caller sees the same object until load or
     * setForTesting replaces it.
     */
    public static PwdConfig get() {
        return config;
    }

    /** Test hook: swap in a config without touching the disk-loading path. */
    public static void setForTesting(PwdConfig replacement) {
        // Every later get() call sees the replacement, until a later load() overwrites it.
        config = replacement;
    }

    public static Path path() {
        // Resolved again on each call, so it follows whatever directory Pwd.platform() reports at
        // that moment.
        return Pwd.platform().configDir().resolve(FILE_NAME);
    }

    /** False when the file could not be read and the defaults are in force for this session. */
    public static boolean load() {
        Path path = path();
        try {
            // On first run the defaults are written out so the user has a commented file to edit.
            // This counts as success, so true is returned.
            if (Files.notExists(path)) {
                config = new PwdConfig();
                save();
                Pwd.LOGGER.info("Created default config at {}", path);
                return true;
            }

            // The whole file is read as UTF-8 before any parsing starts.
            String raw = Files.readString(path, StandardCharsets.UTF_8);
            // Comments go before Gson sees the text. For example, the line "enabled": true, //
            // note becomes "enabled": true, with its newline kept.
            PwdConfig parsed = GSON.fromJson(stripComments(raw), PwdConfig.class);
            // Gson returns null for an empty document. A file holding only comments strips down to
            // whitespace and ends up here as defaults.
            config = parsed == null ? new PwdConfig() : parsed;
            // Clamps the parsed object in place after it is installed, so the following save
            // writes the clamped values.
            sanitise(config);
            // Rewriting straight away makes the file show the clamped values in the canonical
            // order with fresh explanatory comments. Keys that render does not write, and any
            // comments the user added, are dropped from the file.
            save();
            return true;
        } catch (Exception e) {
            config = new PwdConfig();
            Pwd.LOGGER.error(
                "Could not read {} - using defaults for this session. Cause: {}",
                path,
                e.toString()
            );
            return false;
        }
    }

    /**
     * Writes render(config) of the current in-memory object. Write failures are logged, not
     * thrown, so load() can still return true after a failed save.
     */
    public static void save() {
        Path path = path();
        try {
            // Creates the config directory first in case it does not exist yet.
            Files.createDirectories(path.getParent());
            // writeString with no options creates the file or truncates and replaces it. render
            // runs before the file is opened, so an exception there leaves the old file as it was.
            Files.writeString(path, render(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Pwd.LOGGER.error("Could not write {}: {}", path, e.toString());
        }
    }

    /**
     * Only lower bounds are enforced; no value is capped from above. A negative count or cap
     * becomes 0. For example, pointsPerDay -2 becomes 0.0, while 500 is left as it is.
     */
    private static void sanitise(PwdConfig c) {
        c.maxTotalDifficultyPoints = Math.max(0D, c.maxTotalDifficultyPoints);

        c.time.pointsPerDay = Math.max(0D, c.time.pointsPerDay);
        c.time.graceDays = Math.max(0D, c.time.graceDays);
        c.time.maxPoints = Math.max(0D, c.time.maxPoints);

        c.distance.safeRadius = Math.max(0D, c.distance.safeRadius);
        // Must run after safeRadius is clamped, so the distance range never runs backwards. For
        // example, safeRadius 1000 with maxDistance 500 gives maxDistance 1000. safeRadius -50
        // with maxDistance -10 gives 0 and 0.
        c.distance.maxDistance = Math.max(c.distance.safeRadius, c.distance.maxDistance);
        c.distance.netherCoordinateScale = Math.max(0D, c.distance.netherCoordinateScale);
        c.distance.maxPoints = Math.max(0D, c.distance.maxPoints);

        c.gear.searchRadius = Math.max(0D, c.gear.searchRadius);
        c.gear.maxPoints = Math.max(0D, c.gear.maxPoints);
        // Null is treated as empty, so it falls back to NEAREST without a warning. " strongest "
        // is trimmed and upper-cased to "STRONGEST" and accepted.
        String selection = c.gear.playerSelection == null
            ? ""
            : c.gear.playerSelection.trim().toUpperCase(Locale.ROOT);
        if (!selection.equals("NEAREST") && !selection.equals("STRONGEST") && !selection.equals("AVERAGE")) {
            // Only a non-empty unknown value is worth a warning. The message shows the value as
            // the user wrote it, before normalising.
            if (!selection.isEmpty()) {
                Pwd.LOGGER.warn("Unknown gear.playerSelection '{}', using NEAREST", c.gear.playerSelection);
            }
            selection = "NEAREST";
        }
        c.gear.playerSelection = selection;

        c.progression.maxPoints = Math.max(0D, c.progression.maxPoints);
        // The check interval is at least one tick, so 0 or -5 becomes 1.
        c.progression.advancementCheckIntervalTicks = Math.max(1, c.progression.advancementCheckIntervalTicks);

        c.deathRelief.pointsPerDeath = Math.max(0D, c.deathRelief.pointsPerDeath);
        c.deathRelief.maxPoints = Math.max(0D, c.deathRelief.maxPoints);
        // At least one death is needed before relief, so 0 behaves like 1, which relieves on every
        // death.
        c.deathRelief.deathsBeforeRelief = Math.max(1, c.deathRelief.deathsBeforeRelief);
        c.deathRelief.cooldownSeconds = Math.max(0D, c.deathRelief.cooldownSeconds);
        c.deathRelief.windowMinutes = Math.max(0D, c.deathRelief.windowMinutes);

        // Multiplier caps are floored at 1, so a cap can never push a stat below its vanilla
        // value; 0.5 becomes 1.0. The flat armour and knockback caps below are floored at 0
        // instead.
        c.effects.health.maxMultiplier = Math.max(1D, c.effects.health.maxMultiplier);
        c.effects.damage.maxMultiplier = Math.max(1D, c.effects.damage.maxMultiplier);
        c.effects.movementSpeed.maxMultiplier = Math.max(1D, c.effects.movementSpeed.maxMultiplier);
        c.effects.armor.maxAdded = Math.max(0D, c.effects.armor.maxAdded);
        c.effects.knockbackResistance.maxAdded = Math.max(0D, c.effects.knockbackResistance.maxAdded);
    }

    /**
     * Removes {@code //} and {@code /* ... *&#47;} comments so Gson (strict JSON) can read the
     * file. Comment markers inside string values are left alone.
     */
    static String stripComments(String input) {
        // A single left-to-right pass with two flags of state. Everything outside comments is
        // copied through unchanged.
        StringBuilder out = new StringBuilder(input.length());
        // True between an opening double quote and its matching closing quote.
        boolean inString = false;
        boolean escaped = false;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // Inside a string every character is copied. A backslash sets escaped so the next
            // character, such as \", cannot close the string. For example, "a\"//b" passes through
            // whole.
            if (inString) {
                out.append(c);
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }

            // Only double quotes open a string; single-quoted text is scanned like any other text.
            if (c == '"') {
                inString = true;
                out.append(c);
                continue;
            }

            // A slash that is the last character has no follower to check, so it is copied as-is.
            if (c == '/' && i + 1 < input.length()) {
                char next = input.charAt(i + 1);
                if (next == '/') {
                    // Skips up to the newline but not past it. The newline is appended by hand so
                    // the line structure survives. If the comment runs to the end of the input,
                    // nothing is appended.
                    while (i < input.length() && input.charAt(i) != '\n') {
                        i++;
                    }
                    if (i < input.length()) {
                        out.append('\n');
                    }
                    continue;
                }
                if (next == '*') {
                    i += 2;
                    while (i + 1 < input.length()
                        && !(input.charAt(i) == '*' && input.charAt(i + 1) == '/')) {
                        i++;
                    }
                    i++;
                    continue;
                }
            }

            out.append(c);
        }
        return out.toString();
    }

    /** Renders the config as JSON5 with explanatory comments. */
    private static String render(PwdConfig c) {
        // Keys are written in a fixed order. The last key of each object gets no trailing comma,
        // so the stripped text is valid JSON when it is read back.
        StringBuilder sb = new StringBuilder();
        sb.append("// Progressive World Difficulty\n");
        sb.append("// Comments are allowed in this file, but it is rewritten on startup and on\n");
        sb.append("// /pwd reload, so comments you add yourself are replaced.\n");
        sb.append("// Delete the file to get the defaults back.\n");
        sb.append("{\n");

        sb.append("  // Master switch. false leaves every mob completely vanilla.\n");
        // StringBuilder appends booleans as the bare words true and false, which are valid JSON
        // literals.
        sb.append("  \"enabled\": ").append(c.enabled).append(",\n\n");

        sb.append("  // Points from all four sources are added together, then multiplied by the\n");
        sb.append("  // dimension multiplier. This is the cap on that final number. The four source\n");
        sb.append("  // caps add up to more than this, so you do not have to max all four.\n");
        sb.append("  \"maxTotalDifficultyPoints\": ").append(num(c.maxTotalDifficultyPoints)).append(",\n\n");

        sb.append("  // Print a console line for every mob that gets scaled. Debugging only.\n");
        sb.append("  \"logScaledMobs\": ").append(c.logScaledMobs).append(",\n\n");

        sb.append("  // Points from world age.\n");
        sb.append("  \"time\": {\n");
        sb.append("    \"enabled\": ").append(c.time.enabled).append(",\n");
        sb.append("    // Points gained per in-game day.\n");
        sb.append("    \"pointsPerDay\": ").append(num(c.time.pointsPerDay)).append(",\n");
        sb.append("    // Days at the start of a world that give no points.\n");
        sb.append("    \"graceDays\": ").append(num(c.time.graceDays)).append(",\n");
        sb.append("    // Cap for this source.\n");
        sb.append("    \"maxPoints\": ").append(num(c.time.maxPoints)).append("\n");
        sb.append("  },\n\n");

        sb.append("  // Points from how far the mob spawned from x=0 z=0. Height is ignored.\n");
        sb.append("  \"distance\": {\n");
        sb.append("    \"enabled\": ").append(c.distance.enabled).append(",\n");
        sb.append("    // Blocks around the origin that give no points.\n");
        sb.append("    \"safeRadius\": ").append(num(c.distance.safeRadius)).append(",\n");
        sb.append("    // Blocks from the origin where this source reaches maxPoints. Points rise\n");
        sb.append("    // evenly from the safe radius out to here.\n");
        sb.append("    \"maxDistance\": ").append(num(c.distance.maxDistance)).append(",\n");
        sb.append("    // Nether coordinates are multiplied by this first, so nether travel counts as\n");
        sb.append("    // the overworld distance it covers. Set to 1 to measure raw coordinates.\n");
        sb.append("    \"netherCoordinateScale\": ").append(num(c.distance.netherCoordinateScale)).append(",\n");
        sb.append("    // Cap for this source.\n");
        sb.append("    \"maxPoints\": ").append(num(c.distance.maxPoints)).append("\n");
        sb.append("  },\n\n");

        sb.append("  // Points from the equipment of nearby players.\n");
        sb.append("  \"gear\": {\n");
        sb.append("    \"enabled\": ").append(c.gear.enabled).append(",\n");
        sb.append("    // Which nearby player is measured: NEAREST, STRONGEST or AVERAGE.\n");
        // Quoted without escaping. On the parse path sanitise has already reduced this to one of
        // the three upper-case names.
        sb.append("    \"playerSelection\": \"").append(c.gear.playerSelection).append("\",\n");
        sb.append("    // Blocks to search around the mob. No player in range means no gear points.\n");
        sb.append("    \"searchRadius\": ").append(num(c.gear.searchRadius)).append(",\n");
        sb.append("    // Skip creative and spectator players when measuring.\n");
        sb.append("    \"ignoreCreativeAndSpectator\": ").append(c.gear.ignoreCreativeAndSpectator).append(",\n");
        sb.append("    // Points per armour point. Full diamond is 20.\n");
        sb.append("    \"pointsPerArmorPoint\": ").append(num(c.gear.pointsPerArmorPoint)).append(",\n");
        sb.append("    // Points per armour toughness. Full diamond is 8.\n");
        sb.append("    \"pointsPerArmorToughness\": ").append(num(c.gear.pointsPerArmorToughness)).append(",\n");
        sb.append("    // Points per point of attack damage above bare hands, measured on the best\n");
        sb.append("    // weapon the player carries, held or not. A diamond sword is +6.\n");
        sb.append("    \"pointsPerAttackDamage\": ").append(num(c.gear.pointsPerAttackDamage)).append(",\n");
        sb.append("    // Points per enchantment level across held and worn items.\n");
        sb.append("    \"pointsPerEnchantmentLevel\": ").append(num(c.gear.pointsPerEnchantmentLevel)).append(",\n");
        sb.append("    // Cap for this source. Best-in-slot vanilla gear reaches about 1.7, so the\n");
        sb.append("    // headroom above that is for modded gear.\n");
        sb.append("    \"maxPoints\": ").append(num(c.gear.maxPoints)).append("\n");
        sb.append("  },\n\n");

        sb.append("  // Points from milestones. Once reached they stay unlocked for the whole world.\n");
        sb.append("  \"progression\": {\n");
        sb.append("    \"enabled\": ").append(c.progression.enabled).append(",\n");
        sb.append("    // Cap for this source. The vanilla entries below add up to 4.75, so the rest\n");
        sb.append("    // is headroom for modded bosses and advancements you add.\n");
        sb.append("    \"maxPoints\": ").append(num(c.progression.maxPoints)).append(",\n");
        sb.append("    // Announce in chat when a milestone is reached.\n");
        sb.append("    \"announce\": ").append(c.progression.announce).append(",\n");
        sb.append("    // Ticks between advancement checks. 20 ticks = 1 second.\n");
        // Written as a plain int rather than through num, so it carries no ".0".
        sb.append("    \"advancementCheckIntervalTicks\": ").append(c.progression.advancementCheckIntervalTicks)
            .append(",\n");
        sb.append("    // Points given the first time each mob is killed anywhere in the world.\n");
        // bossKills takes a trailing comma because advancements follows it. advancements is the
        // last key of the section, so it takes none.
        appendMap(sb, "    ", "bossKills", c.progression.bossKills, true);
        sb.append("    // Points given the first time any player earns each advancement.\n");
        appendMap(sb, "    ", "advancements", c.progression.advancements, false);
        sb.append("  },\n\n");

        sb.append("  // Difficulty taken back off after a player dies, so a run of deaths does not\n");
        sb.append("  // leave someone stuck. Counted per player, not world-wide, and subtracted last\n");
        sb.append("  // so a point of relief is always a point off what that player faces. Uses the\n");
        sb.append("  // same nearby-player search as \"gear\" above.\n");
        sb.append("  \"deathRelief\": {\n");
        sb.append("    \"enabled\": ").append(c.deathRelief.enabled).append(",\n");
        sb.append("    // Points removed per counted death.\n");
        sb.append("    \"pointsPerDeath\": ").append(num(c.deathRelief.pointsPerDeath)).append(",\n");
        sb.append("    // Most points deaths can remove.\n");
        sb.append("    \"maxPoints\": ").append(num(c.deathRelief.maxPoints)).append(",\n");
        sb.append("    // Deaths inside the window before relief starts. 2 means one death is free\n");
        sb.append("    // and the second is worth pointsPerDeath. Set to 1 to relieve on every death.\n");
        sb.append("    \"deathsBeforeRelief\": ").append(c.deathRelief.deathsBeforeRelief).append(",\n");
        sb.append("    // Seconds after a counted death before another one can count. Stops a corpse\n");
        sb.append("    // run from stacking five deaths in half a minute.\n");
        sb.append("    \"cooldownSeconds\": ").append(num(c.deathRelief.cooldownSeconds)).append(",\n");
        sb.append("    // Deaths older than this stop counting, so relief fades once you stop dying.\n");
        sb.append("    \"windowMinutes\": ").append(num(c.deathRelief.windowMinutes)).append(",\n");
        sb.append("    // Tell the player on respawn that mobs will spawn weaker.\n");
        sb.append("    \"announce\": ").append(c.deathRelief.announce).append("\n");
        sb.append("  },\n\n");

        sb.append("  // What difficulty points actually do to a mob.\n");
        sb.append("  \"effects\": {\n");
        sb.append("    // Max health. 0.6 per point is +60% health at 1 point, +600% at 10.\n");
        sb.append("    \"health\": {\n");
        sb.append("      \"enabled\": ").append(c.effects.health.enabled).append(",\n");
        sb.append("      \"multiplierPerPoint\": ").append(num(c.effects.health.multiplierPerPoint)).append(",\n");
        sb.append("      // Hard cap. 12.0 means never more than 12x vanilla health.\n");
        sb.append("      \"maxMultiplier\": ").append(num(c.effects.health.maxMultiplier)).append("\n");
        sb.append("    },\n");
        sb.append("    // All damage a scaled mob deals: melee, arrows, explosions and fireballs.\n");
        sb.append("    \"damage\": {\n");
        sb.append("      \"enabled\": ").append(c.effects.damage.enabled).append(",\n");
        sb.append("      \"multiplierPerPoint\": ").append(num(c.effects.damage.multiplierPerPoint)).append(",\n");
        sb.append("      \"maxMultiplier\": ").append(num(c.effects.damage.maxMultiplier)).append(",\n");
        sb.append("      // true scales damage to players only, false also scales damage dealt to\n");
        sb.append("      // villagers, pets and other mobs.\n");
        sb.append("      \"playersOnly\": ").append(c.effects.damage.playersOnly).append("\n");
        sb.append("    },\n");
        sb.append("    // Walk speed. Small numbers go a long way here - 0.02 per point is only\n");
        sb.append("    // +25% at the cap, which is already enough to outpace a walking player.\n");
        sb.append("    \"movementSpeed\": {\n");
        sb.append("      \"enabled\": ").append(c.effects.movementSpeed.enabled).append(",\n");
        sb.append("      \"multiplierPerPoint\": ").append(num(c.effects.movementSpeed.multiplierPerPoint))
            .append(",\n");
        sb.append("      \"maxMultiplier\": ").append(num(c.effects.movementSpeed.maxMultiplier)).append("\n");
        sb.append("    },\n");
        sb.append("    // Flat armour points added, not a multiplier. 20 armour is full protection.\n");
        sb.append("    \"armor\": {\n");
        sb.append("      \"enabled\": ").append(c.effects.armor.enabled).append(",\n");
        sb.append("      \"addedPerPoint\": ").append(num(c.effects.armor.addedPerPoint)).append(",\n");
        sb.append("      \"maxAdded\": ").append(num(c.effects.armor.maxAdded)).append("\n");
        sb.append("    },\n");
        sb.append("    // Knockback resistance added, 0 to 1 where 1 cannot be knocked back at all.\n");
        sb.append("    \"knockbackResistance\": {\n");
        sb.append("      \"enabled\": ").append(c.effects.knockbackResistance.enabled).append(",\n");
        sb.append("      \"addedPerPoint\": ").append(num(c.effects.knockbackResistance.addedPerPoint)).append(",\n");
        sb.append("      \"maxAdded\": ").append(num(c.effects.knockbackResistance.maxAdded)).append("\n");
        sb.append("    }\n");
        sb.append("  },\n\n");

        sb.append("  // Which mobs get scaled.\n");
        sb.append("  \"mobs\": {\n");
        sb.append("    // Spawn categories to scale: monster, creature, ambient, water_creature,\n");
        sb.append("    // water_ambient, underground_water_creature, axolotls, misc.\n");
        appendList(sb, "    ", "affectedCategories", c.mobs.affectedCategories, true);
        sb.append("    // Always scale these mob ids, whatever their category.\n");
        appendList(sb, "    ", "include", c.mobs.include, true);
        sb.append("    // Never scale these mob ids. Bosses count as monsters and are scaled like\n");
        sb.append("    // anything else, so list them here to keep boss fights vanilla.\n");
        appendList(sb, "    ", "exclude", c.mobs.exclude, true);
        sb.append("    // Extra multiplier on the difficulty used for one mob type, for example\n");
        sb.append("    // \"minecraft:creeper\": 0.5 to scale creepers half as hard.\n");
        appendMap(sb, "    ", "perMobMultipliers", c.mobs.perMobMultipliers, true);
        sb.append("    // Spawn reasons that are never scaled, e.g. \"SPAWNER\", \"BREEDING\", \"TRIAL_SPAWNER\".\n");
        appendList(sb, "    ", "ignoredSpawnReasons", c.mobs.ignoredSpawnReasons, true);
        sb.append("    // Scale mobs that were already in the world before this mod was added.\n");
        sb.append("    \"scalePreExistingMobs\": ").append(c.mobs.scalePreExistingMobs).append("\n");
        sb.append("  },\n\n");

        sb.append("  // Final multiplier on total difficulty, per dimension. Anything not listed uses 1.\n");
        // This is the last top-level key, so no comma is written before the closing brace.
        appendMap(sb, "  ", "dimensionMultipliers", c.dimensionMultipliers, false);

        sb.append("}\n");
        return sb.toString();
    }

    /**
     * A null or empty map is written as {} on one line, so a null map reads back as an empty one.
     * Keys are written without escaping, in the map's own iteration order.
     */
    private static void appendMap(StringBuilder sb, String indent, String key, Map<String, Double> map,
                                  boolean comma) {
        sb.append(indent).append('"').append(key).append("\": {");
        if (map == null || map.isEmpty()) {
            sb.append('}').append(comma ? "," : "").append('\n');
            return;
        }
        sb.append('\n');
        int i = 0;
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            sb.append(indent).append("  \"").append(entry.getKey()).append("\": ")
                .append(num(entry.getValue() == null ? 0D : entry.getValue()));
            // ++i counts the entries written so far, so every entry except the last gets a comma.
            // With three entries the separators are ",", "," and a bare newline.
            sb.append(++i < map.size() ? ",\n" : "\n");
        }
        sb.append(indent).append('}').append(comma ? "," : "").append('\n');
    }

    private static void appendList(StringBuilder sb, String indent, String key, List<String> list,
                                   boolean comma) {
        // The whole list goes on one line with entries separated by ", ". A null list is written
        // as [].
        sb.append(indent).append('"').append(key).append("\": [");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                sb.append('"').append(list.get(i)).append('"');
                if (i < list.size() - 1) {
                    sb.append(", ");
                }
            }
        }
        sb.append(']').append(comma ? "," : "").append('\n');
    }

    /** Whole values get one decimal place; others are written plainly without trailing zeros. */
    private static String num(double d) {
        // Whole numbers are written with one decimal, so 3 becomes "3.0" and reads as a floating
        // value. Whole values of 1e15 or more skip this branch and are written in full by the
        // plain-string branch. For example, 1e20 gives "100000000000000000000".
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.format(Locale.ROOT, "%.1f", d);
        }
        // BigDecimal.valueOf starts from the shortest decimal string of the double. So 0.1 becomes
        // "0.1" and 0.25 stays "0.25", not the long binary expansion the BigDecimal(double)
        // constructor would give.
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
