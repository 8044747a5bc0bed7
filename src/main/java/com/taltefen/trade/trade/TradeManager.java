/*
 * Runs a two-player item trade on a Minecraft server in stages: a chat request with clickable
 * accept and deny buttons, a five-second start countdown, a shared 54-slot trade screen where each
 * side places an offer and toggles acceptance, and a three-second commit countdown that swaps the
 * offers. All timing is driven by tick, which advances a private tick counter, expires requests,
 * steps both countdowns, cancels trades idle for three minutes and applies deferred accept-button
 * redraws. Requests sit in two maps keyed by requester and target, and sessions in a map keyed by
 * both players plus an identity set used for iteration; every ending path goes through
 * cleanupSession. Requests and acceptance refuse with a notice until tick has run once, because
 * the server reference is captured there. Player-facing text is localized per player into EN, KO
 * or JP.
 */
package com.taltefen.trade.trade;

import com.taltefen.trade.screen.TradeScreenFactory;
import com.taltefen.trade.screen.TradeScreenHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * All members are static and share the maps below; only LANG_BY_PLAYER is a concurrent map.
 */
public class TradeManager {

    /**
     * Pending requests keyed by requester; incoming holds the same TradeRequest object keyed by
     * the target, so every path that ends a request removes it from both maps.
     */
    private static final Map<UUID, TradeRequest> outgoing = new HashMap<>();
    private static final Map<UUID, TradeRequest> incoming = new HashMap<>();
    /**
     * Each session is stored twice, under both players' UUIDs, so a lookup by either player finds
     * it; cleanupSession removes both keys.
     */
    private static final Map<UUID, TradeSession> active = new HashMap<>();

    /**
     * Identity-based set holding each live session once, which is what tick iterates; the active
     * map would yield each session twice.
     */
    private static final Set<TradeSession> activeSessions = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Session to the tick at which its accept buttons should be redrawn; written by
     * scheduleAcceptButtonsRefresh and consumed near the end of that session's pass in tick.
     */
    private static final Map<TradeSession, Long> scheduledAcceptRefreshTick = new HashMap<>();

    /**
     * Tick of each player's last successful request, used for the send cooldown and cleared on
     * disconnect.
     */
    private static final Map<UUID, Long> lastRequestTick = new HashMap<>();

    /**
     * At 20 ticks per second this is 1200 ticks, one minute before an unanswered request is
     * dropped.
     */
    private static final int REQUEST_EXPIRE_TICKS = 20 * 60;

    /**
     * 60 ticks, three seconds between requests from one player.
     */
    private static final int REQUEST_COOLDOWN_TICKS = 20 * 3;
    /**
     * 100 ticks; with the rounding used in tick the bar reads 5, 4, 3, 2, 1 and finally 0.
     */
    private static final int START_COUNTDOWN_TICKS = 20 * 5;
    /**
     * 60 ticks, counted down only while both sides stay accepted.
     */
    private static final int COMMIT_COUNTDOWN_TICKS = 20 * 3;

    /**
     * 3600 ticks, three minutes without activity in the TRADING state before the trade is
     * cancelled.
     */
    private static final int TRADE_TIMEOUT_TICKS = 20 * 60 * 3;

    /**
     * Captured on each tick call; null before the first tick and again after onServerStopping, and
     * entry points that look up players check it first.
     */
    private static MinecraftServer SERVER = null;
    /**
     * Own counter advanced once per tick call; every expiry, cooldown and countdown is measured
     * against it, and it restarts at 0 on server stop.
     */
    private static long NOW_TICK = 0L;
    /**
     * Reused snapshot of activeSessions so that commit, cancel and cleanup can remove sessions
     * from the set while tick is looping over them.
     */
    private static final ArrayList<TradeSession> SESSION_ITER_BUFFER = new ArrayList<>();

    // Offer slots: A uses the left four columns, B the right four; column 4 is the divider
    public static final Set<Integer> A_SLOTS = Set.of(0,1,2,3, 9,10,11,12, 18,19,20,21, 27,28,29,30, 36,37,38,39);
    public static final Set<Integer> B_SLOTS = Set.of(5,6,7,8, 14,15,16,17, 23,24,25,26, 32,33,34,35, 41,42,43,44);

    /**
     * Column 4 of rows 0 to 4 (4 + 9 × row), filled with yellow panes as the divider between the
     * two offers.
     */
    public static final Set<Integer> YELLOW_FIXED = Set.of(4,13,22,31,40);
    /**
     * Bottom row 45 to 53 except the three buttons in 48, 49 and 50, filled with green panes.
     */
    public static final Set<Integer> GREEN_FIXED  = Set.of(45,46,47, 51,52,53);
    public static final int BTN_ACCEPT_A = 48;
    public static final int BTN_CANCEL   = 49;
    public static final int BTN_ACCEPT_B = 50;

    // =========================================================
    // ✅ Language support (EN / KO / JP) - default EN
    // =========================================================
    public enum Lang { EN, KO, JP;
        /**
         * Trims and lower-cases before matching, so " KO_KR " maps to KO; null or unrecognised
         * input returns null, which setLang then ignores.
         */
        public static Lang fromArg(String raw) {
            if (raw == null) return null;
            return switch (raw.trim().toLowerCase()) {
                case "en", "eng", "english" -> EN;
                case "ko", "kor", "korean", "kr", "ko_kr" -> KO;
                case "jp", "jpn", "japanese", "ja", "ja_jp" -> JP;
                default -> null;
            };
        }
    }

    // Per-player language preference (kept server-side only)
    private static final Map<UUID, Lang> LANG_BY_PLAYER = new ConcurrentHashMap<>();

    /**
     * Falls back to EN for a null player or one who never chose a language.
     */
    public static Lang getLang(ServerPlayer p) {
        if (p == null) return Lang.EN;
        return LANG_BY_PLAYER.getOrDefault(p.getUUID(), Lang.EN);
    }

    /**
     * Null players or languages are ignored, so a failed fromArg lookup leaves the current choice
     * in place; entries are never removed by disconnect or server stop.
     */
    public static void setLang(ServerPlayer p, Lang lang) {
        if (p == null || lang == null) return;
        LANG_BY_PLAYER.put(p.getUUID(), lang);
    }

    /**
     * Resolves the player's language, picks that language's template for the key, then formats it
     * with args; an unknown key comes back as the key itself, e.g. tr(p, "missing") returns
     * "missing".
     */
    private static String tr(ServerPlayer p, String key, Object... args) {
        Lang lang = getLang(p);
        String fmt = switch (lang) {
            case KO -> switch (key) {
                case "prefix" -> "【Trade】 ";

                case "req.expired" -> "거래 요청이 만료되었습니다.";
                case "trade.timeout" -> "시간 초과로 거래가 취소되었습니다.";
                case "inv.no_space" -> "인벤토리 공간이 부족해서 거래가 성사되지 않았습니다. 인벤을 비우고 다시 시도하세요.";
                case "server.init" -> "서버 초기화 중입니다. 잠시 후 다시 시도하세요.";
                case "self" -> "자기 자신에게는 거래 요청을 보낼 수 없습니다.";
                case "busy" -> "상대 또는 본인이 이미 거래/요청 상태입니다.";
                case "cooldown" -> "거래 요청은 3초에 한 번만 보낼 수 있습니다.";
                case "sent" -> "거래 요청을 보냈습니다.";
                case "no_incoming" -> "받은 거래 요청이 없습니다.";
                case "requester_offline" -> "요청을 보낸 플레이어가 오프라인입니다.";
                case "no_deny" -> "거절할 거래 요청이 없습니다.";
                case "deny_notify" -> "%s가 거래를 거절했습니다.";
                case "deny_done" -> "거래 요청을 거절했습니다.";
                case "no_cancel" -> "취소할 거래 요청이 없습니다.";
                case "cancel_done" -> "거래 요청을 취소했습니다.";
                case "cancel_notify" -> "%s가 거래 요청을 취소했습니다.";
                case "disc_cancel" -> "%s가 접속 종료로 거래 요청이 취소되었습니다.";

                case "chat.req" -> "%s님이 당신에게 거래요청을 보냈습니다. 거래 요청을 수락해서 거래를 시작하세요!";
                case "btn.accept" -> "[ 거래 시작하기 ]";
                case "btn.deny" -> "[ 거래 거절하기 ]";
                case "hover.accept" -> "클릭하면 거래를 수락합니다.";
                case "hover.deny" -> "클릭하면 거래를 거절합니다.";

                case "start.bar" -> "시작까지 %d초 · 안전한 곳에 가시고 움직이지 마세요";
                case "commit.bar" -> "성사까지 %d초 · 아이템 변경 시 자동 취소";
                default -> key;
            };
            case JP -> switch (key) {
                case "prefix" -> "【Trade】 ";

                case "req.expired" -> "取引リクエストの期限が切れました。";
                case "trade.timeout" -> "時間切れのため取引がキャンセルされました。";
                case "inv.no_space" -> "インベントリの空きが不足しているため取引は成立しませんでした。空きを作って再試行してください。";
                case "server.init" -> "サーバー初期化中です。しばらくしてから再試行してください。";
                case "self" -> "自分自身には取引リクエストを送信できません。";
                case "busy" -> "あなた、または相手がすでに取引/リクエスト状態です。";
                case "cooldown" -> "取引リクエストは3秒に1回までです。";
                case "sent" -> "取引リクエストを送信しました。";
                case "no_incoming" -> "受け取った取引リクエストはありません。";
                case "requester_offline" -> "リクエスト送信者がオフラインです。";
                case "no_deny" -> "拒否する取引リクエストはありません。";
                case "deny_notify" -> "%s が取引を拒否しました。";
                case "deny_done" -> "取引リクエストを拒否しました。";
                case "no_cancel" -> "取り消す取引リクエストはありません。";
                case "cancel_done" -> "取引リクエストを取り消しました。";
                case "cancel_notify" -> "%s が取引リクエストを取り消しました。";
                case "disc_cancel" -> "%s の切断により取引リクエストがキャンセルされました。";

                case "chat.req" -> "%s から取引リクエストが届きました。承認して開始できます:";
                case "btn.accept" -> "[ 取引開始 ]";
                case "btn.deny" -> "[ 拒否 ]";
                case "hover.accept" -> "クリックで承認します。";
                case "hover.deny" -> "クリックで拒否します。";

                case "start.bar" -> "開始まで %d秒 · 安全な場所で動かないでください";
                case "commit.bar" -> "成立まで %d秒 · アイテム変更で自動キャンセル";
                default -> key;
            };
            // Only EN reaches this branch, since the enum has no other values.
            default -> switch (key) {
                case "prefix" -> "【Trade】 ";

                case "req.expired" -> "Trade request expired.";
                case "trade.timeout" -> "Trade cancelled due to timeout.";
                case "inv.no_space" -> "Not enough inventory space. Clear your inventory and try again.";
                case "server.init" -> "Server is initializing. Please try again shortly.";
                case "self" -> "You cannot send a trade request to yourself.";
                case "busy" -> "You or the other player is already in a trade/request.";
                case "cooldown" -> "You can send a trade request once every 3 seconds.";
                case "sent" -> "Trade request sent.";
                case "no_incoming" -> "No pending trade request.";
                case "requester_offline" -> "The requesting player is offline.";
                case "no_deny" -> "No trade request to deny.";
                case "deny_notify" -> "%s denied the trade request.";
                case "deny_done" -> "Trade request denied.";
                case "no_cancel" -> "No trade request to cancel.";
                case "cancel_done" -> "Trade request cancelled.";
                case "cancel_notify" -> "%s cancelled the trade request.";
                case "disc_cancel" -> "%s disconnected. Trade request cancelled.";

                case "chat.req" -> "%s sent you a trade request. Accept to start:";
                case "btn.accept" -> "[ Start Trade ]";
                case "btn.deny" -> "[ Deny ]";
                case "hover.accept" -> "Click to accept.";
                case "hover.deny" -> "Click to deny.";

                case "start.bar" -> "Starts in %ds · Please stay in a safe place and do not move";
                case "commit.bar" -> "Commits in %ds · Changing items cancels automatically";
                default -> key;
            };
        };

        // Templates without placeholders come back unchanged; if an argument does not fit its
        // placeholder, such as a string for %d, the exception is caught and the raw template is
        // shown instead of failing the caller.
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    /**
     * Gold bold prefix followed by gray body text, both in the player's language.
     */
    private static Component infoMsg(ServerPlayer p, String key, Object... args) {
        MutableComponent t = Component.literal(tr(p, "prefix")).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        t.append(Component.literal(tr(p, key, args)).withStyle(ChatFormatting.GRAY));
        return t;
    }

    /**
     * Same layout as infoMsg with a red body, used for refusals and cancellations.
     */
    private static Component negMsg(ServerPlayer p, String key, Object... args) {
        MutableComponent t = Component.literal(tr(p, "prefix")).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        t.append(Component.literal(tr(p, key, args)).withStyle(ChatFormatting.RED));
        return t;
    }

    /**
     * Start countdown line, e.g. sec 3 in EN gives "Starts in 3s · ..." after the prefix.
     */
    private static Component startCountdownBar(ServerPlayer p, int sec) {
        return Component.literal(tr(p, "prefix"))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.literal(tr(p, "start.bar", sec)).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Commit countdown line; the dark green prefix sets it apart from the gold start countdown.
     */
    private static Component commitCountdownBar(ServerPlayer p, int sec) {
        return Component.literal(tr(p, "prefix"))
                .withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD)
                .append(Component.literal(tr(p, "commit.bar", sec)).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Every timed behaviour of the manager advances only here, once per call.
     */
    public static void tick(MinecraftServer server) {
        SERVER = server;

        NOW_TICK++;
        // Passes the new counter to SharedTradeInventory before any session work this tick.
        SharedTradeInventory.setCurrentTick(NOW_TICK);
        long now = NOW_TICK;

        // Once every 20 ticks, closes the trade screen of any player whose session is gone or
        // terminal, so a menu cannot outlive its session.
        if (now % 20 == 0) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!(p.containerMenu instanceof TradeScreenHandler)) continue;
                TradeSession s = active.get(p.getUUID());
                if (s == null || s.isTerminal()) p.closeContainer();
            }
        }

        // Nothing to expire, count down or redraw, so the rest of the tick is skipped.
        if (outgoing.isEmpty() && activeSessions.isEmpty() && scheduledAcceptRefreshTick.isEmpty()) return;

        if (!outgoing.isEmpty()) {
            Iterator<Map.Entry<UUID, TradeRequest>> it = outgoing.entrySet().iterator();
            while (it.hasNext()) {
                TradeRequest r = it.next().getValue();
                // Expiry is inclusive: a request made at tick 100 expires at 1300 and is removed
                // on that very tick.
                if (now < r.expiresAtTick) continue;
                // Removing through the iterator keeps the loop valid; the target's incoming entry
                // is dropped alongside it.
                it.remove();
                incoming.remove(r.b);

                ServerPlayer aPlayer = server.getPlayerList().getPlayer(r.a);
                ServerPlayer bPlayer = server.getPlayerList().getPlayer(r.b);
                // Either player may be offline; sendMessage ignores null.
                sendMessage(aPlayer, infoMsg(aPlayer, "req.expired"));
                sendMessage(bPlayer, infoMsg(bPlayer, "req.expired"));
            }
        }

        SESSION_ITER_BUFFER.clear();
        SESSION_ITER_BUFFER.addAll(activeSessions);

        for (TradeSession s : SESSION_ITER_BUFFER) {
            // Sessions already terminal are passed over.
            if (s.isTerminal()) continue;

            if (s.state == TradeSession.State.START_COUNTDOWN && s.startCountdownTicks > 0) {
                // Decrement first, then round up to whole seconds: 99 ticks gives (99+19)/20 = 5,
                // 80 gives 4, 1 gives 1, 0 gives 0.
                s.startCountdownTicks--;
                int sec = (s.startCountdownTicks + 19) / 20;
                // Shows the bar on the first counted tick (99) and then at 80, 60, 40, 20 and 0.
                if (s.startCountdownTicks % 20 == 0 || s.startCountdownTicks == START_COUNTDOWN_TICKS - 1) {
                    ServerPlayer aPlayer = server.getPlayerList().getPlayer(s.a);
                    ServerPlayer bPlayer = server.getPlayerList().getPlayer(s.b);
                    sendMessage(aPlayer, startCountdownBar(aPlayer, sec));
                    sendMessage(bPlayer, startCountdownBar(bPlayer, sec));
                    if (sec >= 1 && sec <= 5) {
                        // Pitch rises as the count falls: 5 seconds plays note 0, 1 second plays
                        // note 4; the final 0 bar plays no note.
                        int note = 5 - sec; // 0..4
                        playBothNote(server, s, "block.note_block.pling", note);
                    }
                }

                // At zero the screen opens only if both players are online; otherwise the session
                // is dropped without opening.
                if (s.startCountdownTicks == 0) {
                    ServerPlayer a = server.getPlayerList().getPlayer(s.a);
                    ServerPlayer b = server.getPlayerList().getPlayer(s.b);
                    if (a == null || b == null) {
                        cleanupSession(s);
                        continue;
                    }
                    openTradeUi(a, b, s);
                }
            }

            if (s.state == TradeSession.State.TRADING) {
                // Idle time is measured from lastActivityTick when set, else from
                // tradingStartedTick; with both at 0 no timeout applies.
                long last = (s.lastActivityTick > 0L) ? s.lastActivityTick : s.tradingStartedTick;
                if (last > 0L && (now - last) >= TRADE_TIMEOUT_TICKS) {
                    ServerPlayer a = server.getPlayerList().getPlayer(s.a);
                    ServerPlayer b = server.getPlayerList().getPlayer(s.b);
                    sendMessage(a, infoMsg(a, "trade.timeout"));
                    sendMessage(b, infoMsg(b, "trade.timeout"));
                    // Cancellation goes through whichever player is online so their offered items
                    // go back; with both offline the session is only cleaned up.
                    if (a != null) cancelTradeByButton(a, s);
                    else if (b != null) cancelTradeByButton(b, s);
                    else cleanupSession(s);
                    continue;
                }
            }

            if (s.state == TradeSession.State.COMMIT_COUNTDOWN && s.commitCountdownTicks > 0) {
                // The tick is consumed before the acceptance check; if acceptance is gone by now,
                // the countdown is abandoned and the session returns to TRADING.
                s.commitCountdownTicks--;

                if (!s.bothAccepted()) {
                    s.commitCountdownTicks = 0;
                    s.state = TradeSession.State.TRADING;
                    continue;
                }

                // Same rounding as the start bar: 59 ticks reads 3, 40 reads 2, 20 reads 1.
                int commitSec = (s.commitCountdownTicks + 19) / 20;
                if (s.commitCountdownTicks % 20 == 0 || s.commitCountdownTicks == COMMIT_COUNTDOWN_TICKS - 1) {
                    ServerPlayer aPlayer = server.getPlayerList().getPlayer(s.a);
                    ServerPlayer bPlayer = server.getPlayerList().getPlayer(s.b);
                    sendMessage(aPlayer, commitCountdownBar(aPlayer, commitSec));
                    sendMessage(bPlayer, commitCountdownBar(bPlayer, commitSec));
                    if (commitSec >= 1 && commitSec <= 3) {
                        // 3 seconds plays note 0 and 1 second plays note 2.
                        int note = 3 - commitSec; // 0..2
                        playBothNote(server, s, "block.note_block.chime", note);
                    }
                }

                if (s.commitCountdownTicks == 0) {
                    ServerPlayer a = server.getPlayerList().getPlayer(s.a);
                    ServerPlayer b = server.getPlayerList().getPlayer(s.b);
                    if (a == null || b == null) { cleanupSession(s); continue; }

                    // Each player is checked against the other side's offer: A must fit B's items
                    // and B must fit A's.
                    boolean aOk = canFullyReceiveMainHotbar(a, collectStacks(s, B_SLOTS));
                    boolean bOk = canFullyReceiveMainHotbar(b, collectStacks(s, A_SLOTS));
                    // On failure nothing moves: both acceptances are cleared and the session
                    // returns to TRADING, so both players must accept again.
                    if (!aOk || !bOk) {
                        sendMessage(a, infoMsg(a, "inv.no_space"));
                        sendMessage(b, infoMsg(b, "inv.no_space"));
                        s.acceptedA = false;
                        s.acceptedB = false;
                        s.commitCountdownTicks = 0;
                        s.state = TradeSession.State.TRADING;
                        refreshAcceptButtons(s);
                        continue;
                    }

                    commitTrade(a, b, s);
                }
            }

            // Reached only when the loop body gets this far; a session that hit a continue keeps
            // its entry for a later tick.
            Long due = scheduledAcceptRefreshTick.get(s);
            if (due != null && due <= now) {
                scheduledAcceptRefreshTick.remove(s);
                refreshAcceptButtons(s);
            }
        }
    }

    /**
     * Checks run in order: server ready, not self, neither player in any request or session, then
     * cooldown; only after all pass is the cooldown tick recorded and the request stored.
     */
    public static void sendRequest(ServerPlayer a, ServerPlayer b) {
        MinecraftServer server = SERVER;
        if (server == null) { sendMessage(a, infoMsg(a, "server.init")); return; }
        long now = NOW_TICK;

        if (a.getUUID().equals(b.getUUID())) { sendMessage(a, negMsg(a, "self")); return; }
        if (active.containsKey(a.getUUID()) || active.containsKey(b.getUUID()) ||
                outgoing.containsKey(a.getUUID()) || incoming.containsKey(a.getUUID()) ||
                outgoing.containsKey(b.getUUID()) || incoming.containsKey(b.getUUID())) {
            sendMessage(a, negMsg(a, "busy")); return;
        }

        // Without an earlier request the default lets the check pass, since now < now - 60 + 60 is
        // false; after a request at tick 100, a retry at 150 is refused because 150 < 160.
        long last = lastRequestTick.getOrDefault(a.getUUID(), now - REQUEST_COOLDOWN_TICKS);
        if (now < last + REQUEST_COOLDOWN_TICKS) { sendMessage(a, negMsg(a, "cooldown")); return; }
        lastRequestTick.put(a.getUUID(), now);

        TradeRequest req = new TradeRequest(a.getUUID(), b.getUUID(), now + REQUEST_EXPIRE_TICKS);
        outgoing.put(req.a, req); incoming.put(req.b, req);

        // Request message and buttons use the recipient's language
        Component acceptBtn = Component.literal(tr(b, "btn.accept")).withStyle(style -> style
                .withColor(ChatFormatting.GREEN).withBold(true)
                .withClickEvent(new ClickEvent.RunCommand("/trade accept"))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(tr(b, "hover.accept")))));

        Component denyBtn = Component.literal(tr(b, "btn.deny")).withStyle(style -> style
                .withColor(ChatFormatting.RED).withBold(true)
                .withClickEvent(new ClickEvent.RunCommand("/trade deny"))
                .withHoverEvent(new HoverEvent.ShowText(Component.literal(tr(b, "hover.deny")))));

        Component msg = Component.literal(tr(b, "chat.req", a.getDisplayName().getString()))
                .append(Component.literal("\n")).append(acceptBtn).append(Component.literal(" ")).append(denyBtn);

        // Sent without the overlay flag, so unlike sendMessage this lands in chat, where the
        // target can click the buttons to run /trade accept or /trade deny.
        b.sendSystemMessage(msg);
        sendMessage(a, infoMsg(a, "sent"));

        play(a, "entity.experience_orb.pickup", 1.0f, 1.0f);
        playNote(b, "block.note_block.bell", 0);
    }

    /**
     * Consumes the target's pending request and starts a session in START_COUNTDOWN, so the screen
     * opens only after tick has counted the 100 ticks down.
     */
    public static void accept(ServerPlayer b) {
        TradeRequest req = incoming.get(b.getUUID());
        if (req == null) { sendMessage(b, negMsg(b, "no_incoming")); return; }

        MinecraftServer server = SERVER;
        if (server == null) { sendMessage(b, infoMsg(b, "server.init")); return; }

        ServerPlayer a = server.getPlayerList().getPlayer(req.a);
        // A requester who has left drops the request without starting a session.
        if (a == null) { outgoing.remove(req.a); incoming.remove(req.b); sendMessage(b, negMsg(b, "requester_offline")); return; }

        playNote(a, "block.note_block.bell", 12);
        playNote(b, "block.note_block.bell", 12);

        outgoing.remove(req.a); incoming.remove(req.b);

        TradeSession s = new TradeSession(req.a, req.b);
        s.startCountdownTicks = START_COUNTDOWN_TICKS;
        s.state = TradeSession.State.START_COUNTDOWN;

        // Registered under both UUIDs and in the iteration set, which marks both players busy for
        // sendRequest.
        active.put(req.a, s); active.put(req.b, s);
        activeSessions.add(s);
    }

    /**
     * The request is removed before the server check, so the denial stands even when the server is
     * unset and no notices are sent.
     */
    public static void deny(ServerPlayer b) {
        TradeRequest req = incoming.get(b.getUUID());
        if (req == null) { sendMessage(b, negMsg(b, "no_deny")); return; }
        incoming.remove(req.b); outgoing.remove(req.a);

        MinecraftServer server = SERVER;
        if (server == null) { sendMessage(b, infoMsg(b, "server.init")); return; }

        ServerPlayer a = server.getPlayerList().getPlayer(req.a);
        playNote(b, "block.note_block.didgeridoo", 12);
        if (a != null) {
            playNote(a, "block.note_block.didgeridoo", 12);
            // The requester sees the target's scoreboard name in the requester's own language.
            sendMessage(a, negMsg(a, "deny_notify", b.getScoreboardName()));
        }
        sendMessage(b, negMsg(b, "deny_done"));
    }

    /**
     * Withdraws the sender's own outgoing request; the target is told only if the server is set
     * and they are online.
     */
    public static void cancelRequest(ServerPlayer a) {
        TradeRequest req = outgoing.get(a.getUUID()); if (req == null) { sendMessage(a, negMsg(a, "no_cancel")); return; }
        outgoing.remove(req.a); incoming.remove(req.b);
        sendMessage(a, negMsg(a, "cancel_done"));

        MinecraftServer server = SERVER; if (server == null) return;
        ServerPlayer b = server.getPlayerList().getPlayer(req.b);
        if (b != null) sendMessage(b, negMsg(b, "cancel_notify", a.getScoreboardName()));
    }

    /**
     * Fixed panes and buttons are written into the shared inventory before either menu opens, and
     * each menu is built with its own player's UUID.
     */
    private static void openTradeUi(ServerPlayer a, ServerPlayer b, TradeSession s) {
        initFixedItems(s);
        a.openMenu(new TradeScreenFactory(s, a.getUUID()));
        b.openMenu(new TradeScreenFactory(s, b.getUUID()));
        // Recording tradingStartedTick here gives the idle timeout in tick its starting point.
        s.state = TradeSession.State.TRADING;
        s.tradingStartedTick = NOW_TICK;
        s.touch(NOW_TICK);
        play(a, "block.copper_chest.open", 1.0f, 1.0f);
        play(b, "block.copper_chest.open", 1.0f, 1.0f);
    }

    /**
     * Ends a trade without exchange: each online player gets back what sits in their own offer
     * slots, screens close and the session is unregistered.
     */
    public static void cancelTradeByButton(ServerPlayer who, TradeSession s) {
        if (s.isTerminal()) return;
        s.state = TradeSession.State.CANCELLED;

        MinecraftServer server = SERVER; if (server == null) return;
        ServerPlayer a = server.getPlayerList().getPlayer(s.a);
        ServerPlayer b = server.getPlayerList().getPlayer(s.b);

        if (a != null) playNote(a, "block.note_block.didgeridoo", 12);
        if (b != null) playNote(b, "block.note_block.didgeridoo", 12);

        // A takes back A_SLOTS and B takes back B_SLOTS; a player who is offline receives nothing
        // from this call.
        if (a != null) returnItemsToOwner(a, s, A_SLOTS);
        if (b != null) returnItemsToOwner(b, s, B_SLOTS);

        if (a != null) a.closeContainer();
        if (b != null) b.closeContainer();

        cleanupSession(s);
    }

    /**
     * Drops every reference the manager keeps to the session; it neither closes screens nor moves
     * items, so callers handle those first.
     */
    private static void cleanupSession(TradeSession s) {
        active.remove(s.a); active.remove(s.b);
        activeSessions.remove(s);
        scheduledAcceptRefreshTick.remove(s);
    }

    /**
     * Swaps the offers: B receives copies of A's stacks and A receives copies of B's, with
     * overflow dropped at the player by giveToPlayerOrDrop.
     */
    private static void commitTrade(ServerPlayer a, ServerPlayer b, TradeSession s) {
        if (s.isTerminal()) return;
        // Marked COMMITTED before any item moves.
        s.state = TradeSession.State.COMMITTED;

        play(a, "entity.player.levelup", 1.0f, 1.0f);
        play(b, "entity.player.levelup", 1.0f, 1.0f);

        transferStacks(b, collectStacks(s, A_SLOTS));
        transferStacks(a, collectStacks(s, B_SLOTS));

        a.closeContainer(); b.closeContainer();
        cleanupSession(s);
    }

    /**
     * Null-safe; the true flag shows the message on the action bar rather than in chat.
     */
    private static void sendMessage(ServerPlayer p, Component msg) { if (p != null) p.sendSystemMessage(msg, true); }

    /**
     * Semitone pitch with note 12 as 1.0: note 0 gives 2^(-1) = 0.5, note 4 about 0.63, note 24
     * would give 2.0.
     */
    private static float notePitch(int note) { return (float) Math.pow(2.0, (note - 12) / 12.0); }

    /**
     * Looks the sound up by id in the registry on each call; an unparsable id or unregistered
     * sound plays nothing rather than throwing.
     */
    private static void play(ServerPlayer p, String soundId, float volume, float pitch) {
        if (p == null) return;
        Identifier id = Identifier.tryParse(soundId);
        if (id == null) return;
        SoundEvent se = BuiltInRegistries.SOUND_EVENT.getOptional(id).orElse(null);
        if (se == null) return;
        p.playSound(se, volume, pitch);
    }

    private static void playNote(ServerPlayer p, String soundId, int note) {
        play(p, soundId, 1.0f, notePitch(note));
    }

    /**
     * Players are looked up on each call, so an offline one is skipped by play's null check.
     */
    private static void playBothNote(MinecraftServer server, TradeSession s, String soundId, int note) {
        ServerPlayer a = server.getPlayerList().getPlayer(s.a);
        ServerPlayer b = server.getPlayerList().getPlayer(s.b);
        playNote(a, soundId, note);
        playNote(b, soundId, note);
    }

    /**
     * Sends one shared component to both players, so it appears in a single language rather than
     * each player's own.
     */
    private static void broadcastActionbar(MinecraftServer server, TradeSession s, Component msg) {
        ServerPlayer a = server.getPlayerList().getPlayer(s.a);
        ServerPlayer b = server.getPlayerList().getPlayer(s.b);
        sendMessage(a, msg); sendMessage(b, msg);
    }

    /**
     * Defers the redraw to the next tick; several changes in one tick overwrite the same entry and
     * lead to a single refresh.
     */
    private static void scheduleAcceptButtonsRefresh(TradeSession s) {
        scheduledAcceptRefreshTick.put(s, NOW_TICK + 1L);
    }

    /**
     * Panes are written unconditionally; accept buttons go through refreshAcceptButtons so they
     * start in the state that matches the current offers.
     */
    private static void initFixedItems(TradeSession s) {
        for (int idx : YELLOW_FIXED) { s.ui.setItem(idx, namedPane("yellow_stained_glass_pane")); }
        for (int idx : GREEN_FIXED)  { s.ui.setItem(idx, namedPane("green_stained_glass_pane")); }
        s.ui.setItem(BTN_CANCEL, named("barrier", "Cancel Trade"));
        refreshAcceptButtons(s);
    }

    /**
     * Two empty stacks match regardless of item; otherwise item, components and count must all be
     * equal.
     */
    private static boolean stacksEqual(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        if (a.getCount() != b.getCount()) return false;
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * Skips writing an identical stack so a refresh does not rewrite unchanged slots.
     */
    private static void setIfChanged(TradeSession s, int slot, ItemStack next) {
        ItemStack cur = s.ui.getItem(slot);
        if (stacksEqual(cur, next)) return;
        s.ui.setItem(slot, next);
    }

    private static void refreshAcceptButtons(TradeSession s) {
        setIfChanged(s, BTN_ACCEPT_A, computeAcceptButton(true, s));
        setIfChanged(s, BTN_ACCEPT_B, computeAcceptButton(false, s));
    }

    /**
     * Gray "Waiting" for an empty offer, lime "Ready" when items are present but not accepted,
     * lime glass "Accepted" once accepted; these labels are fixed English text.
     */
    private static ItemStack computeAcceptButton(boolean isA, TradeSession s) {
        boolean hasAny = hasAnyItem(s, isA ? A_SLOTS : B_SLOTS);
        if (!hasAny) return named("gray_concrete", (isA ? "A" : "B") + ": Waiting");
        boolean accepted = isA ? s.acceptedA : s.acceptedB;
        if (!accepted) return named("lime_concrete", (isA ? "A" : "B") + ": Ready");
        return named("lime_stained_glass", (isA ? "A" : "B") + ": Accepted");
    }

    private static boolean hasAnyItem(TradeSession s, Set<Integer> slots) {
        for (int idx : slots) if (!s.ui.getItem(idx).isEmpty()) return true;
        return false;
    }

    public static TradeSession getSession(UUID player) { return active.get(player); }

    public static void onPlayerDisconnect(ServerPlayer player) {
        if (player == null) return;
        UUID id = player.getUUID();

        TradeSession s = active.get(id);
        if (s != null && !s.isTerminal()) cancelTradeByButton(player, s);

        TradeRequest out = outgoing.remove(id);
        if (out != null) {
            incoming.remove(out.b);
            if (SERVER != null) {
                ServerPlayer b = SERVER.getPlayerList().getPlayer(out.b);
                if (b != null) sendMessage(b, negMsg(b, "disc_cancel", player.getScoreboardName()));
            }
        }

        TradeRequest in = incoming.remove(id);
        if (in != null) {
            outgoing.remove(in.a);
            if (SERVER != null) {
                ServerPlayer a = SERVER.getPlayerList().getPlayer(in.a);
                if (a != null) sendMessage(a, negMsg(a, "disc_cancel", player.getScoreboardName()));
            }
        }

        lastRequestTick.remove(id);
    }

    public static void onServerStopping() {
        outgoing.clear(); incoming.clear(); active.clear();
        activeSessions.clear(); scheduledAcceptRefreshTick.clear();
        lastRequestTick.clear(); SERVER = null; NOW_TICK = 0L;
    }

    /**
     * Returns the session to TRADING with both acceptances cleared and any commit countdown
     * stopped, so both sides must accept the new contents; the session is also touched with the
     * current tick.
     */
    public static void onOfferChanged(TradeSession s) {
        s.touch(NOW_TICK);
        if (s.acceptedA || s.acceptedB) { s.acceptedA = false; s.acceptedB = false; }
        if (s.commitCountdownTicks > 0) { s.commitCountdownTicks = 0; }
        s.state = TradeSession.State.TRADING;
        scheduleAcceptButtonsRefresh(s);
    }

    /**
     * Only the owning player can press a side's button; anyone else is ignored without a sound.
     */
    public static void onAcceptButtonPressed(ServerPlayer who, TradeSession s, boolean isAButton) {
        UUID id = who.getUUID();
        if (isAButton && !id.equals(s.a)) return;
        if (!isAButton && !id.equals(s.b)) return;

        s.touch(NOW_TICK);

        boolean hasAny = hasAnyItem(s, isAButton ? A_SLOTS : B_SLOTS);
        // An empty offer cannot be accepted: a bass note plays and the button is redrawn instead.
        if (!hasAny) { playNote(who, "block.note_block.bass", 12); scheduleAcceptButtonsRefresh(s); return; }

        playNote(who, "block.note_block.bit", 12);

        // Toggles, so a second press withdraws acceptance.
        if (isAButton) s.acceptedA = !s.acceptedA; else s.acceptedB = !s.acceptedB;

        // Example: both accepted and the countdown is at 40; A presses again, acceptedA turns
        // false and the countdown stops. If instead a press makes both true with no countdown
        // running, it starts at 60 ticks.
        if (!s.bothAccepted() && s.commitCountdownTicks > 0) {
            s.commitCountdownTicks = 0; s.state = TradeSession.State.TRADING;
        }
        if (s.bothAccepted() && s.commitCountdownTicks == 0) {
            s.commitCountdownTicks = COMMIT_COUNTDOWN_TICKS; s.state = TradeSession.State.COMMIT_COUNTDOWN;
        }

        scheduleAcceptButtonsRefresh(s);
    }

    /**
     * Returns copies of the non-empty stacks in the given slots and leaves the screen unchanged;
     * order follows the Set's iteration.
     */
    private static List<ItemStack> collectStacks(TradeSession s, Set<Integer> slots) {
        List<ItemStack> out = new ArrayList<>();
        for (int idx : slots) {
            ItemStack st = s.ui.getItem(idx);
            if (!st.isEmpty()) out.add(st.copy());
        }
        return out;
    }

    /**
     * Each stack is handed over as a copy and its slot emptied at once, so it cannot be returned
     * twice.
     */
    private static void returnItemsToOwner(ServerPlayer owner, TradeSession s, Set<Integer> ownerSlots) {
        for (int idx : ownerSlots) {
            ItemStack st = s.ui.getItem(idx);
            if (st.isEmpty()) continue;
            giveToPlayerOrDrop(owner, st.copy());
            s.ui.setItem(idx, ItemStack.EMPTY);
        }
    }

    /**
     * Copies again before giving, since Inventory.add may reduce the count of the stack it
     * receives.
     */
    private static void transferStacks(ServerPlayer to, List<ItemStack> stacks) {
        for (ItemStack st : stacks) {
            giveToPlayerOrDrop(to, st.copy());
        }
    }

    /**
     * Whatever count remains in the stack after Inventory.add is dropped at the player, so a full
     * inventory loses nothing.
     */
    private static void giveToPlayerOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) return;
        Inventory inv = player.getInventory();
        boolean ok = inv.add(stack);
        if (!ok && !stack.isEmpty()) player.drop(stack, false);
    }

    /**
     * Pane with a one-space custom name so it shows no real name; an unknown id falls back to a
     * barrier.
     */
    private static ItemStack namedPane(String itemId) {
        Identifier id = Identifier.tryParse("minecraft:" + itemId);
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.BARRIER);
        ItemStack st = new ItemStack(item);
        st.set(DataComponents.CUSTOM_NAME, Component.literal(" "));
        return st;
    }

    /**
     * Item from the vanilla namespace with a literal custom name; unknown ids become a barrier.
     */
    private static ItemStack named(String itemId, String name) {
        Identifier id = Identifier.tryParse("minecraft:" + itemId);
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.BARRIER);
        ItemStack st = new ItemStack(item);
        st.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return st;
    }

    // ===== 9x4 main+hotbar capacity simulation (ONLY) =====
    private static boolean canFullyReceiveMainHotbar(ServerPlayer player, List<ItemStack> incomingStacks) {
        // Works on copies of slots 0 to 35, main inventory and hotbar, so the real inventory is
        // untouched and earlier incoming stacks use up space that later ones can't.
        Inventory inv = player.getInventory();

        ItemStack[] copy = new ItemStack[36];
        for (int i = 0; i < 36; i++) copy[i] = inv.getItem(i).copy();

        for (ItemStack st : incomingStacks) {
            if (st.isEmpty()) continue;
            ItemStack remaining = st.copy();

            // First pass tops up matching partial stacks. Example: 70 cobblestone with one slot
            // holding 60 of max 64 moves 4, leaving 66.
            for (int i = 0; i < 36 && !remaining.isEmpty(); i++) {
                ItemStack cur = copy[i];
                if (cur.isEmpty() || !canStackTogether(cur, remaining)) continue;
                int max = cur.getMaxStackSize();
                int space = max - cur.getCount();
                if (space <= 0) continue;
                int move = Math.min(space, remaining.getCount());
                cur.grow(move);
                remaining.shrink(move);
            }

            // Second pass fills empty slots up to the max stack size: the remaining 66 go in as 64
            // and 2, needing two free slots.
            for (int i = 0; i < 36 && !remaining.isEmpty(); i++) {
                if (!copy[i].isEmpty()) continue;
                int place = Math.min(remaining.getCount(), remaining.getMaxStackSize());
                ItemStack placed = remaining.copy();
                placed.setCount(place);
                copy[i] = placed;
                remaining.shrink(place);
            }

            // A single leftover item is enough to refuse the whole transfer.
            if (!remaining.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Requires the same item with the same components; an empty stack never stacks with anything.
     */
    private static boolean canStackTogether(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return false;
        if (!ItemStack.isSameItem(a, b)) return false;
        return ItemStack.isSameItemSameComponents(a, b);
    }
}
