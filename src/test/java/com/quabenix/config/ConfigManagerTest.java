/*
 * Tests how ConfigManager reads the commented JSON5 file: comment stripping, clamping of
 * out-of-range values, normalising the player selection, falling back to defaults, and a stable
 * write-then-read round trip. Each case writes text to the real config path of a Fabric game
 * booted once for the class, then loads it and reads back the global config.
 */
package com.quabenix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() throws Exception {
        Launcher.boot("fabric", gameDir);
    }

    /**
     * Overwrites the config file, so each call replaces whatever the previous case left behind.
     * load then parses the file, and for readable text it rewrites the file in its own format.
     */
    private static PwdConfig loadFrom(String text) throws Exception {
        Files.writeString(ConfigManager.path(), text);
        ConfigManager.load();
        return ConfigManager.get();
    }

    @Test
    void stripsCommentsButNotMarkersInsideStrings() {
        // Comment markers inside quoted strings survive, even after an escaped quote. A line
        // comment is removed up to but not including its newline. A block comment is removed, but
        // the space before it stays.
        assertEquals("{\"a\": \"x // y /* z */\", \n\"b\": \"\\\"//\\\"\" }",
                ConfigManager.stripComments("{\"a\": \"x // y /* z */\", // note\n\"b\": \"\\\"//\\\"\" /* end */}"));
        // A line comment that runs to the end of the text, or a block comment that is never
        // closed, removes everything after its marker.
        assertEquals("1 ", ConfigManager.stripComments("1 // no newline"));
        assertEquals("1 ", ConfigManager.stripComments("1 /* never closed"));
    }

    @Test
    void clampsWhatIsOutOfRange() throws Exception {
        PwdConfig c = loadFrom("{ \"distance\": { \"safeRadius\": -50, \"maxDistance\": -100 },"
                + " \"effects\": { \"health\": { \"maxMultiplier\": 0.5 } },"
                + " \"progression\": { \"advancementCheckIntervalTicks\": 0 },"
                + " \"deathRelief\": { \"deathsBeforeRelief\": 0, \"cooldownSeconds\": -1 } }");
        assertEquals(0.0, c.distance.safeRadius);
        // maxDistance is raised to at least safeRadius. Here -100 meets the clamped safeRadius of
        // 0, and below, a maxDistance of 600 under a safeRadius of 700 becomes 700.
        assertEquals(0.0, c.distance.maxDistance);
        // A multiplier cap below 1 is raised to 1.
        assertEquals(1.0, c.effects.health.maxMultiplier);
        // Intervals and death counts have a floor of 1, and the cooldown has a floor of 0.
        assertEquals(1, c.progression.advancementCheckIntervalTicks);
        assertEquals(1, c.deathRelief.deathsBeforeRelief);
        assertEquals(0.0, c.deathRelief.cooldownSeconds);
        assertEquals(700.0, loadFrom("{ \"distance\": { \"safeRadius\": 700, \"maxDistance\": 600 } }").distance.maxDistance);
    }

    @Test
    void playerSelectionIsTrimmedAndUpperCasedElseNearest() throws Exception {
        assertEquals("STRONGEST", loadFrom("{ \"gear\": { \"playerSelection\": \" strongest \" } }").gear.playerSelection);
        // A name that is not a known selection, or a null, falls back to NEAREST.
        assertEquals("NEAREST", loadFrom("{ \"gear\": { \"playerSelection\": \"loudest\" } }").gear.playerSelection);
        assertEquals("NEAREST", loadFrom("{ \"gear\": { \"playerSelection\": null } }").gear.playerSelection);
    }

    @Test
    void emptyOrUnreadableFilesGiveTheDefaults() throws Exception {
        // A file holding only a comment strips to nothing and yields the defaults.
        assertEquals(10.0, loadFrom("// only a comment\n").maxTotalDifficultyPoints);
        assertEquals(10.0, loadFrom("{ \"maxTotalDifficultyPoints\": ").maxTotalDifficultyPoints);
        // Unlike a readable file, a truncated file is left on disk exactly as written and is not
        // replaced.
        assertEquals("{ \"maxTotalDifficultyPoints\": ", Files.readString(ConfigManager.path()));
    }

    @Test
    void rewrittenFileReadsBackTheSame() throws Exception {
        // The text covers a boolean, a very small double, a list, a map and an empty map.
        PwdConfig first = loadFrom("{ \"logScaledMobs\": true, \"time\": { \"pointsPerDay\": 0.0000001 },"
                + " \"mobs\": { \"include\": [\"minecraft:cow\"], \"perMobMultipliers\": { \"minecraft:creeper\": 0.5 } },"
                + " \"dimensionMultipliers\": {} }");
        String rewritten = Files.readString(ConfigManager.path());
        PwdConfig again = loadFrom(rewritten);
        // Loading the rewritten text produces the same text again, so the writer is stable.
        assertEquals(rewritten, Files.readString(ConfigManager.path()));
        // Gson serialises every field of both configs, so equal JSON means no field changed on the
        // second pass.
        assertEquals(new Gson().toJson(first), new Gson().toJson(again));
        // The tiny value survives the rewrite instead of being rounded to zero.
        assertEquals(0.0000001, again.time.pointsPerDay);
    }
}
