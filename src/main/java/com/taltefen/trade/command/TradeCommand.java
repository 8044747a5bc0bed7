/*
 * Registers the /trade command tree with Brigadier and prints the multilingual help text for it.
 * register builds one root literal that only player sources can use. Its subcommands take the
 * calling player from the source and hand the work to TradeManager (requests, accept, deny,
 * cancel, language), while bare /trade and /trade help both go through sendHelp. sendHelp reads
 * the player's stored language from TradeManager and sends one of three printer methods, which
 * emit the same sections in the same order and differ only in text. Because the language is stored
 * through TradeManager.setLang, a /trade language call changes what every later help request
 * prints for that player.
 */
package com.taltefen.trade.command;

import com.taltefen.trade.trade.TradeManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Has only static members and is never instantiated; per-player state such as the chosen language
 * is read from and written to TradeManager.
 */
public class TradeCommand {

    /**
     * Shared entry for bare /trade and /trade help. Returns the Brigadier result count: 0 when the
     * source has no player, otherwise whatever the chosen printer returns, which is 1 for each of
     * the three.
     */
    private static int sendHelp(CommandSourceStack src) {
        // Declared final outside the try so the compiler can prove it is assigned exactly once
        // before the switch reads it; the catch path returns before any read.
        final ServerPlayer p;
        // getPlayerOrException throws CommandSyntaxException when the source is not a player, for
        // example the server console or a command block.
        try { p = src.getPlayerOrException(); }
        catch (CommandSyntaxException e) {
            // There is no player to message on this path, so the failure goes to the source
            // itself, in English because no player language can be looked up.
            src.sendFailure(Component.literal("This command can only be used by players."));
            // A result of 0 tells Brigadier the command produced nothing.
            return 0;
        }

        // 설정된 언어별 전용 출력
        return switch (TradeManager.getLang(p)) {
            // Each language is a separate method rather than a table of translated strings, so a
            // new section or bullet must be added to all three printers by hand to keep them in
            // step.
            case KO -> sendHelpKo(p);
            case JP -> sendHelpJp(p);
            // default also catches any Lang constant added later, so a new language shows English
            // help until it gets its own printer; the switch expression in register has no default
            // and would instead stop compiling.
            default -> sendHelpEn(p); // EN + fallback
        };
    }

    /* ===================== ENGLISH ===================== */
    private static int sendHelpEn(ServerPlayer p) {
        // Header
        p.sendSystemMessage(Component.literal(""));
        // Title line. Passing two formats to withStyle applies the colour and bold together to
        // this component and to any children that do not override them.
        p.sendSystemMessage(Component.literal("【Trade】 MODE GUIDE / How To Use")
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        // Empty literals print blank chat lines that separate the sections; the same spacing
        // pattern follows every block in all three printers.
        p.sendSystemMessage(Component.literal(""));

        // Commands
        p.sendSystemMessage(Component.literal("[Command list]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // Each bullet is a dark gray prefix with appended children. Children inherit the parent's
        // style unless they set their own, so every appended part names its own colour; a part
        // without one would render dark gray like the bullet.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade <player>:").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("  Send a trade request").withStyle(ChatFormatting.WHITE)));
        // accept, deny and cancel each name a literal subcommand registered in register, so the
        // command words shown here have to be kept in line with that tree by hand.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade accept:").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(Component.literal("  Accept the pending request (same as the chat button)")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade deny:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  Deny the pending request (same as the chat button)")
                        .withStyle(ChatFormatting.WHITE)));
        // Describes cancel as withdrawing the caller's own outgoing request, which is the case
        // register routes to TradeManager.cancelRequest rather than to deny.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade cancel:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  Cancel the request you sent").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade help:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  Show this help").withStyle(ChatFormatting.WHITE)));
        // The en|kor|jp list mirrors the tab-completion suggestions in register; which spellings
        // are actually accepted is decided by TradeManager.Lang.fromArg.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade language <en|kor|jp>:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  Set your language").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // Timing
        p.sendSystemMessage(Component.literal("[Timing]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // The durations in this section are fixed text, not read from TradeManager, so changing a
        // timer there leaves this help out of date until the strings are edited in all three
        // printers.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Request auto-expire: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("60s").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Request cooldown (before sending another request): ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3s").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Trade start countdown: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("5s").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        // This bullet has three children: a white label, the bold yellow value, then a plain white
        // clause, so only the number stands out.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Trade commit countdown: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3s").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal(" (when both players are ready)").withStyle(ChatFormatting.WHITE)));
        // A bullet with a single child is used where there is no value to highlight.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Only one trade/request at a time").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // Restrictions
        p.sendSystemMessage(Component.literal("[Restrictions]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // QUICK_MOVE and THROW are the server's click type names for shift-click and drop, and
        // they are kept untranslated in every language version.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Shift-click (QUICK_MOVE) and drop (Q/THROW) are blocked to prevent abuse.")
                        .withStyle(ChatFormatting.RED)));
        // The slot numbers 48 and 50 are plain text here and in the UI section below; if the trade
        // screen's button slots move, every language printer needs the same edit.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Accept buttons (48/50) are ignored while holding an item on the cursor.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(""));

        // Important
        p.sendSystemMessage(Component.literal("[Important]")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        // Rules the player cannot undo are set in red under a dark red heading, unlike the aqua
        // headings of the other sections.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Closing the trade UI (ESC/forced screen change) cancels the trade and returns items unless already committed.")
                        .withStyle(ChatFormatting.RED)));
        // 36 is the 27 main inventory slots plus the 9 hotbar slots; the text does not count
        // armour or offhand slots.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("Right before commit: checks that all items fit into both inventories (main + hotbar = 36 slots).")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("If either player lacks inventory space, the trade will not commit.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("If the other player disconnects, the request/trade is automatically cancelled.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("If there is no activity for 3 minutes after opening the UI, the trade is automatically cancelled.")
                        .withStyle(ChatFormatting.RED)));
        // Set in gray rather than red, this caveat stands apart from the rules above it.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("During countdowns, logout/death/world change is not handled separately.")
                        .withStyle(ChatFormatting.GRAY)));
        p.sendSystemMessage(Component.literal(""));

        // Chest UI
        p.sendSystemMessage(Component.literal("[UI] Buttons")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // Cancel at 49 sits between the two accept slots and is the only one of the three that
        // both players may use.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("48: Sender accept  /  50: Receiver accept  /  49: Cancel trade")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("You cannot use the other player's accept button.")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("The cancel button can be used by both players. Clicking it ends the trade immediately (items are returned).")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // Footer
        p.sendSystemMessage(Component.literal("Made By @ExampleAuthor")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // The boolean overload with true sends the message as an overlay, so it appears in the
        // action bar above the hotbar instead of in chat, and the next overlay message replaces
        // it.
        p.sendSystemMessage(Component.literal("Use /trade <player> to send a trade request")
                .withStyle(ChatFormatting.GRAY), true);
        // 1 is the success count Brigadier hands back for this command.
        return 1;
    }

    /* ===================== KOREAN ===================== */
    private static int sendHelpKo(ServerPlayer p) {
        // 헤더
        p.sendSystemMessage(Component.literal(""));
        // Keeps the same sections, styles, colours and order as sendHelpEn; only the literal
        // strings differ, so structural edits must be repeated here.
        p.sendSystemMessage(Component.literal("【거래】 사용 방법 / 도움말")
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(""));

        // 명령어
        p.sendSystemMessage(Component.literal("[명령어 목록]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade <player>:").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("  거래 요청 보내기").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade accept:").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(Component.literal("  받은 요청 수락 (채팅 버튼과 동일)").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade deny:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  받은 요청 거절 (채팅 버튼과 동일)").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade cancel:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  내가 보낸 요청 취소").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade help:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  도움말 보기").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade language <en|kor|jp>:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  내 언어 설정").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // 타이밍
        p.sendSystemMessage(Component.literal("[타이밍]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // The values use the Korean seconds suffix, but the numbers 60, 3, 5 and 3 are the same as
        // in the English list and must change with it.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("요청 자동 만료: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("60초").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("요청 쿨다운(재요청까지): ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3초").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("거래 시작 카운트다운: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("5초").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("거래 성사 카운트다운: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3초").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal(" (양쪽 준비 완료 시)").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("한 번에 1건만 거래/요청 가능").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // 제한
        p.sendSystemMessage(Component.literal("[조작 제한]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("악용 방지를 위해 쉬프트 클릭(QUICK_MOVE)과 Q 던지기(THROW)는 차단됩니다.")
                        .withStyle(ChatFormatting.RED)));
        // The same slot numbers 48 and 50 appear here as literal text and are not tied to any
        // constant.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("커서에 아이템을 든 상태에서는 수락 버튼(48/50)이 동작하지 않습니다.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(""));

        // 중요
        p.sendSystemMessage(Component.literal("[중요]")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("거래 UI를 닫으면(ESC/강제 화면 전환) 성사 전에는 무조건 취소 처리되고 아이템이 반환됩니다.")
                        .withStyle(ChatFormatting.RED)));
        // The 36-slot figure is repeated in text and is not computed from the inventory.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("성사 직전: 양쪽 인벤토리(메인+핫바 36칸)에 모든 아이템이 들어갈 수 있는지 검사합니다.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("인벤 공간이 부족하면 거래는 성사되지 않습니다.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("상대방이 접속 종료하면 요청/거래는 자동으로 취소됩니다.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("거래창 오픈 후 3분간 활동이 없으면 거래가 자동 취소됩니다.")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("카운트다운 중 로그아웃/죽음/월드 이동은 별도 처리하지 않습니다.")
                        .withStyle(ChatFormatting.GRAY)));
        p.sendSystemMessage(Component.literal(""));

        // Chest UI
        p.sendSystemMessage(Component.literal("[UI] 버튼")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // Slot numbers and their roles must match the English line at the same position.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("48: 발신자 수락  /  50: 수신자 수락  /  49: 거래 취소")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("상대방의 수락 버튼은 사용할 수 없습니다.")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("취소 버튼은 두 사람 모두 사용할 수 있으며, 누르면 즉시 종료되고 아이템이 반환됩니다.")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // 푸터
        p.sendSystemMessage(Component.literal("Made By @ExampleAuthor")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // Korean overlay hint; like the English one it goes to the action bar and replaces any
        // earlier overlay.
        p.sendSystemMessage(Component.literal("/trade <player> 로 거래 요청 가능")
                .withStyle(ChatFormatting.GRAY), true);
        // Same success count as the other printers.
        return 1;
    }

    /* ===================== JAPANESE ===================== */
    private static int sendHelpJp(ServerPlayer p) {
        // ヘッダー
        p.sendSystemMessage(Component.literal(""));
        // Mirrors the English layout. The full-width parentheses in several strings are part of
        // the text, not formatting.
        p.sendSystemMessage(Component.literal("【取引】使い方 / ヘルプ")
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(""));

        // コマンド
        p.sendSystemMessage(Component.literal("[コマンド一覧]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade <player>:").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("  取引リクエストを送信").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade accept:").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(Component.literal("  受け取ったリクエストを承認（チャットボタンと同じ）").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade deny:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  受け取ったリクエストを拒否（チャットボタンと同じ）").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade cancel:").withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                .append(Component.literal("  送信したリクエストを取り消し").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade help:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  ヘルプを表示").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("/trade language <en|kor|jp>:").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal("  言語を設定").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // タイミング
        p.sendSystemMessage(Component.literal("[タイミング]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("リクエスト自動期限: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("60秒").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("リクエストクールダウン: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3秒").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("取引開始カウントダウン: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("5秒").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        // The trailing clause here starts directly with a full-width parenthesis, whereas the
        // English and Korean versions put a space before theirs.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("成立カウントダウン: ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("3秒").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("（両者が準備完了のとき）").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("同時に1件のみ取引/リクエスト可能").withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // 制限
        p.sendSystemMessage(Component.literal("[制限]")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("悪用防止のため、シフトクリック(QUICK_MOVE)とドロップ(Q/THROW)はブロックされます。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("カーソルにアイテムを持っている間、承認ボタン(48/50)は無視されます。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(""));

        // 重要
        p.sendSystemMessage(Component.literal("[重要]")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("取引UIを閉じる(ESC/強制画面切替)と、成立前は必ずキャンセルされアイテムが返却されます。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("成立直前: 両者のインベントリ(メイン+ホットバー36枠)に全アイテムが入るか確認します。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("どちらかの空きが不足している場合、取引は成立しません。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("相手が切断した場合、リクエスト/取引は自動でキャンセルされます。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("取引画面を開いてから3分間操作がない場合、取引は自動でキャンセルされます。")
                        .withStyle(ChatFormatting.RED)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("カウントダウン中のログアウト/死亡/ワールド移動は個別対応しません。")
                        .withStyle(ChatFormatting.GRAY)));
        p.sendSystemMessage(Component.literal(""));

        // UI
        p.sendSystemMessage(Component.literal("[UI] ボタン")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        // Slot numbers and roles follow the same order as the other two printers.
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("48: 送信者 承認  /  50: 受信者 承認  /  49: キャンセル")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("相手の承認ボタンは使用できません。")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(" • ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("キャンセルボタンは両者が使用でき、押すと即終了しアイテムが返却されます。")
                        .withStyle(ChatFormatting.WHITE)));
        p.sendSystemMessage(Component.literal(""));

        // フッター
        p.sendSystemMessage(Component.literal("Made By @ExampleAuthor")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // Japanese overlay hint shown in the action bar.
        p.sendSystemMessage(Component.literal("/trade <player> で取引リクエストを送信")
                .withStyle(ChatFormatting.GRAY), true);
        // Same success count as the other printers.
        return 1;
    }

    /* ===================== REGISTER ===================== */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The whole tree is built in a single register call. requires on the root applies to every
        // child, so sources whose entity is not a ServerPlayer neither see /trade in suggestions
        // nor can run any subcommand.
        dispatcher.register(Commands.literal("trade")
                .requires(src -> src.getEntity() instanceof ServerPlayer)

                // 1) /trade -> 다국어 도움말
                .executes(ctx -> sendHelp(ctx.getSource()))

                // 2) /trade <player> -> 요청
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(ctx -> {
                            // Lambdas passed to executes may throw CommandSyntaxException, so a
                            // failed lookup here is reported to the source by Brigadier, without
                            // the explicit catch sendHelp needs.
                            ServerPlayer sender = ctx.getSource().getPlayerOrException();
                            // EntityArgument.player() accepts one name or a selector limited to a
                            // single player; getPlayer throws CommandSyntaxException when it
                            // resolves to nobody, which stops the command before TradeManager is
                            // called.
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                            // Both players are passed as resolved objects; any checks on whether a
                            // request may be sent are made inside TradeManager, not here.
                            TradeManager.sendRequest(sender, target);
                            // 1 is returned whatever sendRequest decides, so the result count does
                            // not say whether a request was actually created.
                            return 1;
                        }))

                // 3) /trade accept
                .then(Commands.literal("accept")
                        .executes(ctx -> {
                            // Brigadier prefers a matching literal child over an argument sibling,
                            // so /trade accept always reaches this branch even if an online player
                            // is named accept; the same holds for deny, cancel, help and language.
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Only the caller is passed, so TradeManager has to work out which
                            // pending request is meant from that player alone.
                            TradeManager.accept(player);
                            // Success is reported regardless of whether there was anything to
                            // accept.
                            return 1;
                        }))

                // 4) /trade deny
                .then(Commands.literal("deny")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Like accept, deny gets only the caller and leaves the lookup of the
                            // request to TradeManager.
                            TradeManager.deny(player);
                            return 1;
                        }))

                // 5) /trade cancel -> 내가 보낸 요청 취소
                .then(Commands.literal("cancel")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // Routed to cancelRequest, not deny, matching the help text that
                            // describes cancel as withdrawing a request the caller sent.
                            TradeManager.cancelRequest(player);
                            return 1;
                        }))

                // 6) /trade help
                .then(Commands.literal("help")
                        .executes(ctx -> sendHelp(ctx.getSource())))

                // 7) /trade language <en|kor|jp>
                .then(Commands.literal("language")
                        .then(Commands.argument("lang", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // Suggestions are only tab-completion hints; any single word
                                    // reaches the executes lambda, and fromArg decides what it
                                    // means.
                                    b.suggest("en");
                                    b.suggest("kor");
                                    b.suggest("jp");
                                    // buildFuture completes at once with the three fixed
                                    // suggestions, since nothing here depends on what the player
                                    // has typed so far.
                                    return b.buildFuture();
                                })
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // word() yields one unquoted token, so a space ends the
                                    // argument and the rest of the input is rejected by the
                                    // parser.
                                    String raw = StringArgumentType.getString(ctx, "lang");
                                    // fromArg returns null for a word it does not recognise, which
                                    // the next check turns into a usage message.
                                    TradeManager.Lang lang = TradeManager.Lang.fromArg(raw);
                                    // With an unrecognised word the stored language stays as it
                                    // was, and the player sees the usage line in red.
                                    if (lang == null) {
                                        p.sendSystemMessage(Component.literal("Usage: /trade language <en|kor|jp>")
                                                .withStyle(ChatFormatting.RED));
                                        // 0 marks the command as failed; setLang is never reached
                                        // on this path.
                                        return 0;
                                    }
                                    // The language is stored before the confirmation is built, so
                                    // the next sendHelp call for this player dispatches on the new
                                    // value.
                                    TradeManager.setLang(p, lang);
                                    // This switch expression has no default, so it compiles only
                                    // while Lang has exactly the constants EN, KO and JP; adding
                                    // one forces a name to be added here.
                                    String name = switch (lang) { case EN -> "English"; case KO -> "Korean (한국어)"; case JP -> "Japanese (日本語)"; };
                                    // The confirmation is always English with the native name in
                                    // parentheses, whichever language was just chosen.
                                    p.sendSystemMessage(Component.literal("Trade language set to: " + name)
                                            .withStyle(ChatFormatting.GREEN));
                                    // Success count after the language has been stored.
                                    return 1;
                                })))
        );
    }
}
