/*
 * Holds the tunable settings for difficulty scaling as public mutable fields, grouped into nested
 * sections that each start with their defaults. DifficultyCalculator reads the time, distance,
 * gear, progression, death-relief and dimension settings to build a point total. DifficultyManager
 * reads the progression and death-relief sections when it tracks milestones and deaths. The only
 * logic here is the distance-to-points curve and the builders of the default maps.
 */
package com.quabenix.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PwdConfig {
    /**
     * When false, DifficultyCalculator.compute returns DifficultyBreakdown.ZERO and
     * DifficultyManager skips milestone and death tracking, though periodic saving of progression
     * state still runs.
     */
    public boolean enabled = true;
    /**
     * Caps the dimension-scaled sum of the four point sources; death relief is subtracted after
     * this cap, so the final total can fall below it.
     */
    public double maxTotalDifficultyPoints = 10.0;
    public boolean logScaledMobs = false;

    public Time time = new Time();
    public Distance distance = new Distance();
    public Gear gear = new Gear();
    public Progression progression = new Progression();
    public DeathRelief deathRelief = new DeathRelief();
    public Effects effects = new Effects();
    public Mobs mobs = new Mobs();

    public Map<String, Double> dimensionMultipliers = defaultDimensionMultipliers();

    public static class Time {
        public boolean enabled = true;
        public double pointsPerDay = 0.02;
        public double graceDays = 3.0;
        public double maxPoints = 2.0;
    }

    public static class Distance {
        public boolean enabled = true;
        public double safeRadius = 500.0;
        public double maxDistance = 10000.0;
        public double netherCoordinateScale = 8.0;
        public double maxPoints = 2.0;

        /**
         * Linear ramp from zero at safeRadius to maxPoints at maxDistance, clamped beyond it. With
         * the defaults, distance 5250 gives (5250 - 500) / 9500 = 0.5 progress, so 1.0 point, and
         * distance 20000 clamps to 2.0.
         */
        public double pointsAt(double distance) {
            if (distance <= safeRadius) {
                return 0.0;
            }
            double range = maxDistance - safeRadius;
            // If maxDistance is not above safeRadius there is no ramp, so any distance past the
            // safe radius earns the full maxPoints and no division by zero happens.
            if (range <= 0.0) {
                return maxPoints;
            }
            double progress = Math.min((distance - safeRadius) / range, 1.0);
            return progress * maxPoints;
        }
    }

    public static class Gear {
        public boolean enabled = true;
        /**
         * Read by both gear and death-relief selection: "STRONGEST", "AVERAGE", or anything else,
         * which is treated as nearest.
         */
        public String playerSelection = "NEAREST";
        public double searchRadius = 128.0;
        public boolean ignoreCreativeAndSpectator = true;

        public double pointsPerArmorPoint = 0.02;
        public double pointsPerArmorToughness = 0.02;
        public double pointsPerAttackDamage = 0.03;
        public double pointsPerEnchantmentLevel = 0.01;
        public double maxPoints = 3.0;
    }

    public static class Progression {
        public boolean enabled = true;
        public double maxPoints = 6.0;
        public boolean announce = true;
        /**
         * Used as a modulo divisor against the tick counter, so it must be positive; 100 ticks is
         * about five seconds at 20 ticks per second.
         */
        public int advancementCheckIntervalTicks = 100;
        public Map<String, Double> bossKills = defaultBossKills();
        public Map<String, Double> advancements = defaultAdvancements();
    }

    public static class DeathRelief {
        public boolean enabled = true;
        public double pointsPerDeath = 1.0;
        public double maxPoints = 3.0;
        /**
         * Within the window, relief starts at this many deaths: with 2, one death gives nothing
         * and three deaths forgive 2 × pointsPerDeath = 2.0 points.
         */
        public int deathsBeforeRelief = 2;
        public double cooldownSeconds = 30.0;
        public double windowMinutes = 10.0;
        public boolean announce = true;
    }

    public static class Effects {
        public Health health = new Health();
        public Damage damage = new Damage();
        public MovementSpeed movementSpeed = new MovementSpeed();
        public Armor armor = new Armor();
        public KnockbackResistance knockbackResistance = new KnockbackResistance();
    }

    public static class Health {
        public boolean enabled = true;
        public double multiplierPerPoint = 0.60;
        public double maxMultiplier = 12.0;
    }

    public static class Damage {
        public boolean enabled = true;
        public double multiplierPerPoint = 0.30;
        public double maxMultiplier = 6.0;
        public boolean playersOnly = true;
    }

    public static class MovementSpeed {
        public boolean enabled = false;
        public double multiplierPerPoint = 0.02;
        public double maxMultiplier = 1.25;
    }

    public static class Armor {
        public boolean enabled = false;
        public double addedPerPoint = 2.0;
        public double maxAdded = 10.0;
    }

    public static class KnockbackResistance {
        public boolean enabled = false;
        public double addedPerPoint = 0.10;
        public double maxAdded = 0.60;
    }

    public static class Mobs {
        public List<String> affectedCategories = new ArrayList<>(List.of("monster"));
        public List<String> include = new ArrayList<>();
        public List<String> exclude = new ArrayList<>();
        public Map<String, Double> perMobMultipliers = new LinkedHashMap<>();
        public List<String> ignoredSpawnReasons = new ArrayList<>();
        public boolean scalePreExistingMobs = true;
    }

    /**
     * Keys are dimension identifier strings; a dimension missing from the map multiplies by 1.0,
     * and a negative value is clamped to 0.0.
     */
    private static Map<String, Double> defaultDimensionMultipliers() {
        Map<String, Double> defaults = new LinkedHashMap<>();
        defaults.put("minecraft:the_nether", 1.25);
        defaults.put("minecraft:the_end", 1.5);
        return defaults;
    }

    private static Map<String, Double> defaultBossKills() {
        Map<String, Double> defaults = new LinkedHashMap<>();
        defaults.put("minecraft:ender_dragon", 1.0);
        defaults.put("minecraft:wither", 0.9);
        defaults.put("minecraft:warden", 0.6);
        defaults.put("minecraft:elder_guardian", 0.4);
        return defaults;
    }

    /**
     * Keys are matched to advancement ids; these defaults sum to 1.85, and with the boss kills'
     * 2.9 the 4.75 total stays under the 6.0 progression cap.
     */
    private static Map<String, Double> defaultAdvancements() {
        Map<String, Double> defaults = new LinkedHashMap<>();
        defaults.put("minecraft:story/smelt_iron", 0.10);
        defaults.put("minecraft:story/mine_diamond", 0.15);
        defaults.put("minecraft:story/shiny_gear", 0.20);
        defaults.put("minecraft:nether/root", 0.20);
        defaults.put("minecraft:nether/obtain_blaze_rod", 0.25);
        defaults.put("minecraft:nether/netherite_armor", 0.35);
        defaults.put("minecraft:end/root", 0.30);
        defaults.put("minecraft:end/elytra", 0.30);
        return defaults;
    }
}
