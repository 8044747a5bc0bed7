/*
 * Drives the mod through the console host's typed lines, one test per job, and checks the printed
 * chat, action-bar, sound and screen lines and the slots of the open menus. Most trade tests start
 * from openTrade, where alice and bob each hold one stack, and many also call offerBoth. Ticks
 * follow the server's 20 per second, so 100 ticks are five seconds and 60 are three.
 */
package com.taltefen.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import host.ConsoleHost;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** One test for each job in JOBS.md, in its order. */
class TradeJobsTest extends HostTest {

    /**
     * The mods load once per JVM, so the list holds both started classes in declaration order,
     * main before client. A bare /trade prints the guide.
     */
    @Test
    void loadingRunsBothEntrypointsAndRegistersTrade() {
        assertEquals(List.of("main com.taltefen.trade.TradeMod", "client com.taltefen.trade.TradeModeClient"),
                ConsoleHost.loadMods());
        assertHas(run("join alice", "alice /trade"), "[alice] chat: 【Trade】 MODE GUIDE / How To Use");
    }

    /**
     * The console gets Unknown command because the trade root's requirement fails for a source
     * with no player. The dispatcher therefore skips that root and finds no node for the first
     * word.
     */
    @Test
    void helpIsEnglishByDefaultAndNotForTheConsole() {
        String out = run("join alice", "alice /trade help");
        assertHas(out, "[alice] chat:  • /trade language <en|kor|jp>:  Set your language");
        assertHas(out, "[alice] bar: Use /trade <player> to send a trade request");
        assertHas(run("console /trade help"), "[console] Unknown command: trade");
    }

    /**
     * An unknown code such as fr prints the usage and keeps the stored Korean, which the following
     * bare /trade shows in its bar line. jp then switches the language again.
     */
    @Test
    void languageIsStoredAndLaterHelpFollowsIt() {
        String out = run("join kim", "kim /trade language kor", "kim /trade help");
        assertHas(out, "[kim] chat: Trade language set to: Korean (한국어)");
        assertHas(out, "[kim] chat: 【거래】 사용 방법 / 도움말");
        out = run("kim /trade language fr", "kim /trade");
        assertHas(out, "[kim] chat: Usage: /trade language <en|kor|jp>");
        assertHas(out, "[kim] bar: /trade <player> 로 거래 요청 가능");
        assertHas(run("kim /trade language jp", "kim /trade"), "[kim] chat: 【取引】使い方 / ヘルプ");
    }

    /**
     * yuna's language is set before the request, so the request text and its accept and deny
     * buttons reach her in Korean while alice's confirmation stays in English. An unknown name is
     * refused with a chat line.
     */
    @Test
    void requestReachesTheTargetWithButtonsInTheTargetsLanguage() {
        String out = run("join alice", "join yuna", "yuna /trade language kor", "tick", "alice /trade yuna");
        assertHas(out, "[yuna] chat: alice님이 당신에게 거래요청을 보냈습니다.");
        assertHas(out, "[ 거래 시작하기 ] </trade accept> [ 거래 거절하기 ] </trade deny>");
        assertHas(out, "[alice] bar: 【Trade】 Trade request sent.");
        assertHas(run("alice /trade nobody"), "[alice] chat: No player was found: nobody");
    }

    /**
     * Accepting with nothing pending is refused first. After the real accept, 99 ticks show the
     * countdown from 5 to 1 with rising pling pitches but open nothing. The 100th tick shows 0s
     * and opens the box for both players.
     */
    @Test
    void acceptCountsDownFiveSecondsThenOpensTheTradeBox() {
        assertHas(run("join alice", "join bob", "tick", "bob /trade accept"), "[bob] bar: 【Trade】 No pending trade request.");
        String out = run("alice /trade bob", "bob /trade accept", "tick 99");
        for (int sec = 5; sec >= 1; sec--) assertHas(out, "[alice] bar: 【Trade】 Starts in " + sec + "s");
        assertHas(out, "[bob] sound: minecraft:block.note_block.pling pitch 0.50");
        assertHas(out, "[bob] sound: minecraft:block.note_block.pling pitch 0.63");
        assertLacks(out, "screen opened");
        out = run("tick");
        assertHas(out, "[bob] bar: 【Trade】 Starts in 0s");
        assertHas(out, "[alice] screen opened: Trade BOX");
        assertHas(out, "[bob] screen opened: Trade BOX");
    }

    /**
     * After a deny the request is gone, so a later accept finds nothing pending.
     */
    @Test
    void denyRemovesTheRequestAndTellsTheRequester() {
        assertHas(run("join alice", "join bob", "tick", "bob /trade deny"), "[bob] bar: 【Trade】 No trade request to deny.");
        String out = run("alice /trade bob", "bob /trade deny");
        assertHas(out, "[alice] bar: 【Trade】 bob denied the trade request.");
        assertHas(out, "[bob] bar: 【Trade】 Trade request denied.");
        assertHas(run("bob /trade accept"), "No pending trade request.");
    }

    /**
     * Cancelling with nothing sent is refused. A real cancel tells both sides and, as with deny,
     * leaves nothing for bob to accept.
     */
    @Test
    void cancelRemovesTheSentRequestAndTellsTheTarget() {
        assertHas(run("join alice", "join bob", "tick", "alice /trade cancel"), "[alice] bar: 【Trade】 No trade request to cancel.");
        String out = run("alice /trade bob", "alice /trade cancel");
        assertHas(out, "[alice] bar: 【Trade】 Trade request cancelled.");
        assertHas(out, "[bob] bar: 【Trade】 alice cancelled the trade request.");
        assertHas(run("bob /trade accept"), "No pending trade request.");
    }

    /**
     * The request still stands after 1199 ticks and expires on the 1200th, telling both players.
     */
    @Test
    void unansweredRequestExpiresAfter1200Ticks() {
        run("join alice", "join bob", "tick", "alice /trade bob");
        assertLacks(run("tick 1199"), "expired");
        String out = run("tick");
        assertHas(out, "[alice] bar: 【Trade】 Trade request expired.");
        assertHas(out, "[bob] bar: 【Trade】 Trade request expired.");
    }

    /**
     * Menu slot 81 holds what give put in inventory slot 0. A shift-click does not move the
     * diamonds into the grid. With the diamonds on the cursor, neither slot 5, 4 or 45 nor a
     * shift-click on 0 takes them, so all ten stay carried. A plain click on 0 offers them, and
     * bob cannot pick that offer up.
     */
    @Test
    void eachPlayerOffersOnlyInTheirOwnColumns() {
        openTrade();
        run("click alice 81 shift");
        assertEquals("10 diamond", slot("alice", 81));
        run("click alice 81", "click alice 5", "click alice 4", "click alice 45", "click alice 0 shift");
        assertEquals("empty", slot("alice", 5));
        assertEquals("10 diamond", carried("alice"));
        run("click alice 0", "click bob 0");
        assertEquals("10 diamond", slot("bob", 0));
        assertEquals("empty", carried("bob"));
        // a double-click gathers from the player's own slots, never from either offer
        run("give bob diamond 3", "give alice diamond 5", "click bob 82 double", "click alice 81 double");
        // bob's new diamonds went to inventory slot 1 (menu 82) because his pearls still fill slot
        // 0. alice's went back to her emptied slot 0, so each player gathers only that stack and
        // alice's offer keeps its ten.
        assertEquals("3 diamond", carried("bob"));
        assertEquals("5 diamond", carried("alice"));
        assertEquals("10 diamond", slot("alice", 0));
        // Putting the gathered stacks back leaves gray concrete in alice's slot 48. Bob's menu
        // shows lime concrete there after the next tick, and lime stained glass once alice has
        // clicked it and another tick passes, so the changes show on the shared grid after a tick.
        run("click bob 82", "click alice 81");
        assertEquals("1 gray_concrete", slot("alice", 48));
        run("tick");
        assertEquals("1 lime_concrete", slot("bob", 48));
        run("click alice 48", "tick");
        assertEquals("1 lime_stained_glass", slot("bob", 48));
    }

    /**
     * Bob clicking slot 48 prints nothing. alice's 48 and bob's 50 together start the commit:
     * within 59 ticks the bar counts from 3 down to 1 and nothing closes. The 60th tick closes
     * both screens, and each inventory then holds the other's offer in slot 0.
     */
    @Test
    void bothAcceptsCommitAfterThreeSecondsAndSwapTheOffers() {
        openTrade();
        offerBoth();
        assertEquals("", run("click bob 48"));
        String out = run("click alice 48", "click bob 50", "tick 59");
        assertHas(out, "[alice] bar: 【Trade】 Commits in 3s");
        assertHas(out, "[bob] bar: 【Trade】 Commits in 1s");
        assertLacks(out, "screen closed");
        out = run("tick");
        assertHas(out, "[alice] screen closed");
        assertHas(out, "[bob] screen closed");
        assertHas(run("inv alice"), "[host] alice's inventory: 0=5 ender_pearl | at feet: []");
        assertHas(run("inv bob"), "[host] bob's inventory: 0=10 diamond | at feet: []");
    }

    /**
     * Both players accept, but the space check fails. 2240 cobblestone is 35 stacks of 64. After
     * the refusal both offers stay in place and both accept buttons are back to lime concrete, so
     * the players must accept again.
     */
    @Test
    void commitIsRefusedWhenAnInventoryCannotTakeTheOffer() {
        openTrade();
        offerBoth();
        // alice's slots 0-34 full; 12 pearls in 35 take only 4 of bob's 5 (pearls stack to 16).
        run("give alice cobblestone 2240", "give alice ender_pearl 12");
        String out = run("click alice 48", "click bob 50", "tick 60");
        assertHas(out, "[alice] bar: 【Trade】 Not enough inventory space.");
        assertHas(out, "[bob] bar: 【Trade】 Not enough inventory space.");
        assertLacks(out, "screen closed");
        assertEquals("10 diamond", slot("bob", 0));
        assertEquals("5 ender_pearl", slot("bob", 5));
        assertEquals("1 lime_concrete", slot("bob", 48));
        assertEquals("1 lime_concrete", slot("bob", 50));
    }

    /**
     * Bob has his cobblestone, taken from menu slot 81, on the cursor when alice clicks cancel in
     * slot 49. Both screens close, the pearls return to bob's slot 0 and the carried cobblestone
     * lands in slot 1. The second trade ends with bob closing his screen, which also closes
     * alice's and returns her offer.
     */
    @Test
    void cancelButtonOrClosingTheScreenReturnsOffersAndTheCursorStack() {
        openTrade();
        offerBoth();
        run("give bob cobblestone 3", "click bob 81");
        String out = run("click alice 49");
        assertHas(out, "[alice] screen closed");
        assertHas(out, "[bob] screen closed");
        assertHas(run("inv alice"), "alice's inventory: 0=10 diamond |");
        assertHas(run("inv bob"), "bob's inventory: 0=5 ender_pearl 1=3 cobblestone |");

        run("alice /trade bob", "bob /trade accept", "tick 100", "click alice 81", "click alice 0");
        out = run("close bob");
        assertHas(out, "[alice] screen closed");
        assertHas(run("inv alice"), "alice's inventory: 0=10 diamond |");
    }

    /**
     * alice's accept click at tick 1800 counts as activity, so the 3600-tick limit restarts there.
     * 3599 further ticks pass without a timeout, and the next tick cancels the trade and returns
     * bob's pearls.
     */
    @Test
    void tradeIsCancelledAfter3600TicksWithoutActivity() {
        openTrade();
        offerBoth();
        run("tick 1800", "click alice 48");
        assertLacks(run("tick 3599"), "timeout");
        String out = run("tick");
        assertHas(out, "[alice] bar: 【Trade】 Trade cancelled due to timeout.");
        assertHas(out, "[bob] screen closed");
        assertHas(run("inv bob"), "bob's inventory: 0=5 ender_pearl |");
    }

    /**
     * alice's player object is kept because the host cannot find her once she has left. Her offer
     * is back in her inventory slot 0 and bob's is back in his. A pending request is cancelled
     * with a message to the player who stays, whether the sender (carol) or the target (bob)
     * leaves.
     */
    @Test
    void leavingCancelsTheTradeAndRequestsAndReturnsItems() {
        openTrade();
        offerBoth();
        ServerPlayer alice = host.player("alice");
        assertHas(run("leave alice"), "[bob] screen closed");
        assertEquals("10 diamond", alice.getInventory().getItem(0).toString());
        assertHas(run("inv bob"), "bob's inventory: 0=5 ender_pearl |");

        assertHas(run("join carol", "carol /trade bob", "leave carol"), "[bob] bar: 【Trade】 carol disconnected. Trade request cancelled.");
        assertHas(run("join dave", "dave /trade bob", "leave bob"), "[dave] bar: 【Trade】 bob disconnected. Trade request cancelled.");
    }

    /**
     * Stopping and starting a new host clears the pending request, but mina's jp choice is still
     * used. Before the new server's first tick a request is refused with a message in that
     * language, and after one tick it is sent.
     */
    @Test
    void stoppingClearsTradesButKeepsLanguages() {
        run("join mina", "join bob", "mina /trade language jp", "tick", "mina /trade bob");
        host.run("stop");
        host = new ConsoleHost();
        assertHas(run("join mina", "join bob", "mina /trade bob"), "[mina] bar: 【Trade】 サーバー初期化中です。");
        assertHas(run("tick", "mina /trade bob"), "[mina] bar: 【Trade】 取引リクエストを送信しました。");
    }

    /**
     * After stop the trade is gone but both screens stay open. Nothing closes within 19 ticks; the
     * 20th closes both, leaves bob with no menu and returns alice's offered diamonds to her slot
     * 0.
     */
    @Test
    void strayTradeScreenIsClosedOnTheNextWholeSecond() {
        openTrade();
        run("click alice 81", "click alice 0", "stop");
        assertLacks(run("tick 19"), "screen closed");
        String out = run("tick");
        assertHas(out, "[alice] screen closed");
        assertHas(out, "[bob] screen closed");
        assertNull(host.player("bob").containerMenu);
        assertHas(run("inv alice"), "alice's inventory: 0=10 diamond |");
    }
}
