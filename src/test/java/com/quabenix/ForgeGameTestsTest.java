package com.quabenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Launcher;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeGameTestsTest {

    @Test
    void registersAndPassesScalingGameTests(@TempDir Path gameDir) throws Exception {
        System.setProperty("forge.enableGameTest", "true");
        String run = Launcher.boot("forge", gameDir).handle("gametests");
        assertEquals(7, run.lines().count());
        assertEquals(6, run.lines().filter(line -> line.startsWith("PASS quabenix:scaling/")).count());
        assertEquals("6 passed, 0 failed", run.lines().reduce((first, second) -> second).orElseThrow());
    }
}
