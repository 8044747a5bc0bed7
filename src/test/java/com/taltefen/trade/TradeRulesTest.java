/*
 * Checks the trade rules at their edges through the console host: refused requests, when the
 * accept button toggles and resets, how the space check counts room in part stacks, and the
 * once-per-tick notice of the shared inventory.
 */
package com.taltefen.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.taltefen.trade.trade.SharedTradeInventory;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, at their edges. */
class TradeRulesTest extends HostTest {

    /**
     * A request in flight makes both alice and bob busy for carol, as sender and as target. The
     * cooldown runs from alice's request: after she cancels, 59 ticks still refuse her and the
     * 60th lets her send again.
     */
    @Test
    void requestIsRefusedToYourselfWhenBusyAndWithinTheCooldown() {
        run("join alice", "join bob", "join carol", "tick");
        assertHas(run("alice /trade alice"), "[alice] bar: 【Trade】 You cannot send a trade request to yourself.");
        run("alice /trade bob");
        String busy = "bar: 【Trade】 You or the other player is already in a trade/request.";
        assertHas(run("carol /trade bob"), "[carol] " + busy);
        assertHas(run("carol /trade alice"), "[carol] " + busy);
        assertHas(run("alice /trade carol"), "[alice] " + busy);
        run("alice /trade cancel");
        assertHas(run("tick 59", "alice /trade bob"), "[alice] bar: 【Trade】 You can send a trade request once every 3 seconds.");
        assertHas(run("tick", "alice /trade bob"), "[alice] bar: 【Trade】 Trade request sent.");
    }

    /**
     * While no offer is in place, or while something is on the cursor, an accept click plays the
     * bass note and changes nothing. With an empty cursor, two clicks toggle the button back to
     * lime concrete. Once both have accepted, bob taking his pearls out and putting them back at
     * tick 30 clears both accepts, so 60 more ticks commit nothing.
     */
    @Test
    void acceptTogglesNeedsAnOfferAndAnEmptyCursorAndResetsOnAnyChange() {
        openTrade();
        String bass = "[alice] sound: minecraft:block.note_block.bass pitch 1.00";
        assertHas(run("click alice 48"), bass);
        offerBoth();
        run("give alice cobblestone 1", "click alice 81");
        assertHas(run("click alice 48"), bass);
        run("click alice 81", "click alice 48", "click alice 48", "tick");
        assertEquals("1 lime_concrete", slot("alice", 48));

        run("click alice 48", "click bob 50", "tick 30", "click bob 5", "click bob 5");
        String out = run("tick 60");
        assertLacks(out, "Commits in");
        assertLacks(out, "screen closed");
        assertEquals("1 lime_concrete", slot("alice", 48));
        assertEquals("1 lime_concrete", slot("alice", 50));
    }

    /**
     * 2240 cobblestone fills slots 0 to 34 for each player. alice's 11 pearls in slot 35 plus
     * bob's 5 make exactly 16, and bob's 54 diamonds plus alice's 10 make exactly 64, so both fit
     * and the commit goes through.
     */
    @Test
    void spaceCheckMergesIntoPartStacksUpToTheirSize() {
        openTrade();
        offerBoth();
        run("give alice cobblestone 2240", "give alice ender_pearl 11", "give bob cobblestone 2240", "give bob diamond 54");
        assertHas(run("click alice 48", "click bob 50", "tick 60"), "[bob] screen closed");
        assertHas(run("inv alice"), " 35=16 ender_pearl |");
        assertHas(run("inv bob"), " 35=64 diamond |");
    }

    /**
     * The two items set in tick 7 give one broadcast, and a new tick gives the next one, even for
     * an empty stack. A removed listener is not called, and the static tick is shared by every
     * instance.
     */
    @Test
    void sharedInventoryTellsItsScreensOfTheFirstChangeEachTick() {
        SharedTradeInventory ui = new SharedTradeInventory(54);
        AtomicInteger broadcasts = new AtomicInteger();
        Runnable screen = broadcasts::incrementAndGet;
        ui.addListener(screen);
        SharedTradeInventory.setCurrentTick(7);
        ui.setItem(0, new ItemStack(Items.BARRIER));
        ui.setItem(1, new ItemStack(Items.BARRIER));
        assertEquals(1, broadcasts.get());
        assertEquals("1 barrier", ui.getItem(1).toString());
        SharedTradeInventory.setCurrentTick(8);
        ui.setItem(2, ItemStack.EMPTY);
        assertEquals(2, broadcasts.get());
        ui.removeListener(screen);
        SharedTradeInventory.setCurrentTick(9);
        ui.setItem(3, ItemStack.EMPTY);
        assertEquals(2, broadcasts.get());
    }
}
