package com.taltefen.trade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test is one server run of the console host, with the mod loaded from fabric.mod.json.
 * Stopping it clears the trades; language choices stay, so tests that set one use their own names.
 */
abstract class HostTest {

    protected ConsoleHost host;

    @BeforeEach
    void startServer() {
        host = new ConsoleHost();
    }

    @AfterEach
    void stopServer() {
        host.run("stop");
    }

    /** Runs console lines and returns all they printed. */
    protected String run(String... lines) {
        StringBuilder printed = new StringBuilder();
        for (String line : lines) printed.append(host.run(line));
        return printed.toString();
    }

    /** alice (the sender, left side) and bob join with items; the trade screen opens for both. */
    protected void openTrade() {
        run("join alice", "join bob", "tick", "give alice diamond 10", "give bob ender_pearl 5",
                "alice /trade bob", "bob /trade accept", "tick 100");
    }

    /** alice offers her diamonds in slot 0 and bob his pearls in slot 5. */
    protected String offerBoth() {
        return run("click alice 81", "click alice 0", "click bob 81", "click bob 5");
    }

    /** What lies in a slot of the player's open menu, as "10 diamond" or "empty". */
    protected String slot(String player, int index) {
        return host.player(player).containerMenu.slots.get(index).getItem().toString();
    }

    protected String carried(String player) {
        return host.player(player).containerMenu.getCarried().toString();
    }

    protected static void assertHas(String printed, String expected) {
        assertTrue(printed.contains(expected), () -> "expected \"" + expected + "\" in:\n" + printed);
    }

    protected static void assertLacks(String printed, String unexpected) {
        assertFalse(printed.contains(unexpected), () -> "did not expect \"" + unexpected + "\" in:\n" + printed);
    }
}
