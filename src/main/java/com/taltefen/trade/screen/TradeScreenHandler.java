package com.taltefen.trade.screen;

import com.taltefen.trade.screen.slot.LockedSlot;
import com.taltefen.trade.trade.TradeManager;
import com.taltefen.trade.trade.TradeSession;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu indices 0–53 address session.ui directly; 54–89 are the opener's 27 main slots and then 9
 * hotbar slots.
 */
public class TradeScreenHandler extends AbstractContainerMenu {

    private final TradeSession session;
    private final UUID viewer;

    // 공유 인벤토리가 갱신되었을 때
    // 해당 GUI를 열고 있는 플레이어들의 화면에 변경사항을 반영하기 위한 리스너
    private final Runnable uiListener;

    public TradeScreenHandler(int syncId, Inventory playerInv, TradeSession session, UUID viewer) {
        // GENERIC_9x6 makes the client draw a six-row chest layout matching the 54 trade slots.
        super(MenuType.GENERIC_9x6, syncId);
        this.session = session;
        this.viewer = viewer;

        // 세션의 GUI 상태를 공유하는 트레이드 전용 인벤토리(Shared)의 리스너로 등록
        this.uiListener = this::broadcastChanges;
        // Must be removed in removed(), or the shared inventory keeps calling into a closed menu.
        this.session.ui.addListener(uiListener);

        // 9*6(=54) 개의 슬롯 생성 (트레이드 UI 영역)
        for (int idx = 0; idx < 54; idx++) {
            // Example: idx 49 gives column 4, row 5, so x = 8 + 72 = 80 and y = 18 + 90 = 108.
            int x = 8 + (idx % 9) * 18;
            int y = 18 + (idx / 9) * 18;

            if (isFixedOrButton(idx)) {
                addSlot(new LockedSlot(session.ui, idx, x, y));
            } else {
                addSlot(new Slot(session.ui, idx, x, y));
            }
        }

        // 플레이어 인벤토리 슬롯 배치 (메인 + 핫바)
        addPlayerInventory(playerInv);
    }

    /**
     * BTN_ACCEPT_A, BTN_CANCEL and BTN_ACCEPT_B are the buttons handled in clicked().
     */
    private boolean isFixedOrButton(int idx) {
        return TradeManager.YELLOW_FIXED.contains(idx)
                || TradeManager.GREEN_FIXED.contains(idx)
                || idx == TradeManager.BTN_ACCEPT_A || idx == TradeManager.BTN_ACCEPT_B
                || idx == TradeManager.BTN_CANCEL;
    }

    private static boolean stacksEqual(ItemStack a, ItemStack b) {
        if (a.isEmpty() && b.isEmpty()) return true;
        if (a.isEmpty() || b.isEmpty()) return false;
        // Count is compared separately because isSameItemSameComponents ignores stack size.
        if (a.getCount() != b.getCount()) return false;
        return ItemStack.isSameItemSameComponents(a, b);
    }

    private static float notePitch(int note) {
        // Semitone scale around note 12: note 0 gives 0.5, 12 gives 1.0, 24 gives 2.0.
        return (float) Math.pow(2.0, (note - 12) / 12.0);
    }

    /**
     * Quietly does nothing for a null player or an unknown or unparsable sound id.
     */
    private static void playNote(ServerPlayer p, String soundId, int note) {
        if (p == null) return;
        Identifier id = Identifier.tryParse(soundId);
        if (id == null) return;
        SoundEvent se = BuiltInRegistries.SOUND_EVENT.getOptional(id).orElse(null);
        if (se == null) return;
        p.playSound(se, 1.0f, notePitch(note));
    }

    private void addPlayerInventory(Inventory inv) {
        // 메인(3행, 27칸)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9–35, drawn below the trade grid starting at y 140.
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        // 핫바(1행, 9칸)
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0–8, in its own row at y 198.
            addSlot(new Slot(inv, col, 8 + col * 18, 198));
        }
    }

    private boolean hasAnyIn(Set<Integer> slots) {
        for (int idx : slots) {
            if (!session.ui.getItem(idx).isEmpty()) return true;
        }
        return false;
    }

    // shift+클릭 이동을 막기 위한 로직
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // Returning EMPTY means shift-click moves nothing in either direction.
        return ItemStack.EMPTY;
    }

    // 더블클릭(모아 집기)은 거래 칸에서 가져오지 않음
    // clicked() checks ownership and offer changes only for the clicked slot, so collect-all
    // must not reach into either offer.
    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return slot.container != session.ui && super.canTakeItemForPickAll(carried, slot);
    }

    // 슬롯 클릭시 로직
    @Override
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (!(player instanceof ServerPlayer sp)) return;

        // The input kind is matched by simple class name; null becomes an empty string and matches
        // none of the checks.
        String kind = input == null ? "" : input.getClass().getSimpleName();

        // QuickMove(shift+클릭) 로직 자체를 전면 차단
        if ("QuickMove".equals(kind)) return;

        // 취소버튼(빨강) => 커서 상태와 무관하게 cancel
        if (slotIndex == TradeManager.BTN_CANCEL) {
            // Cancel goes first so it works even while the cursor holds an item.
            TradeManager.cancelTradeByButton(sp, session);
            return;
        }

        // 아이템을 들고있을 때는 A/B 수락버튼 누르지 않게 => 경고음
        ItemStack cursor = getCarried();
        if (!cursor.isEmpty() && (slotIndex == TradeManager.BTN_ACCEPT_A || slotIndex == TradeManager.BTN_ACCEPT_B)) {
            playNote(sp, "block.note_block.bass", 12); // 상태 오류 알림
            return;
        }

        // accept buttons => A 수락, B 수락
        if (slotIndex == TradeManager.BTN_ACCEPT_A) {
            TradeManager.onAcceptButtonPressed(sp, session, true);
            return;
        }
        if (slotIndex == TradeManager.BTN_ACCEPT_B) {
            TradeManager.onAcceptButtonPressed(sp, session, false);
            return;
        }

        // fixed slots => 무시
        if (TradeManager.YELLOW_FIXED.contains(slotIndex) || TradeManager.GREEN_FIXED.contains(slotIndex)) {
            return;
        }

        // viewer가 A/B 자신의 슬롯만 만지도록 제한(상대 오퍼 조작 방지)
        if (TradeManager.A_SLOTS.contains(slotIndex) && !viewer.equals(session.a)) return;
        if (TradeManager.B_SLOTS.contains(slotIndex) && !viewer.equals(session.b)) return;

        // before snapshot
        boolean beforeAAny = hasAnyIn(TradeManager.A_SLOTS);
        boolean beforeBAny = hasAnyIn(TradeManager.B_SLOTS);

        boolean watchOfferSlot = TradeManager.A_SLOTS.contains(slotIndex) || TradeManager.B_SLOTS.contains(slotIndex);
        ItemStack before = ItemStack.EMPTY;
        // Player inventory indices are 54 and above, and outside clicks can be negative, so only
        // trade slots are read.
        if (watchOfferSlot && slotIndex >= 0 && slotIndex < 54) {
            // Copied because super.clicked changes the live stack in place.
            before = slots.get(slotIndex).getItem().copy();
        }

        // default behavior (집기, 놓기, swap 등 기본 슬롯 동작)
        super.clicked(slotIndex, button, input, player);

        // after snapshot
        boolean afterAAny = hasAnyIn(TradeManager.A_SLOTS);
        boolean afterBAny = hasAnyIn(TradeManager.B_SLOTS);

        boolean offerChanged = false;
        if (watchOfferSlot && slotIndex >= 0 && slotIndex < 54) {
            ItemStack after = slots.get(slotIndex).getItem();
            if (!stacksEqual(before, after)) offerChanged = true;
        }
        // Catches a side becoming empty or non-empty even when the clicked slot itself is not an
        // offer slot.
        if (beforeAAny != afterAAny || beforeBAny != afterBAny) offerChanged = true;

        if (offerChanged) {
            // 오퍼 변경 알림
            TradeManager.onOfferChanged(session);
        }
    }

    // GUI가 닫힐 때의 처리 => 거래가 끝나지 않았으면 취소
    @Override
    public void removed(Player player) {
        // Unregistered first so no further broadcasts reach this closing menu.
        this.session.ui.removeListener(this.uiListener); // 리스너 해제 (누수 방지)
        super.removed(player);
        if (!(player instanceof ServerPlayer sp)) return;
        // Closing the screen while a trade is still open cancels it.
        if (!this.session.isTerminal()) {
            TradeManager.cancelTradeByButton(sp, session);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Never closes for distance or any other reason; closing is left to the trade logic.
        return true;
    }
}
