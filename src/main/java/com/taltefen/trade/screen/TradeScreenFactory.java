/*
 * Supplies the trade menu for one session. When the game opens it, createMenu builds a
 * TradeScreenHandler over the session's shared 54-slot inventory, titled with the fixed "Trade
 * BOX" text.
 */
package com.taltefen.trade.screen;

import com.taltefen.trade.trade.TradeSession;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class TradeScreenFactory implements MenuProvider {

    private final TradeSession session;
    private final UUID viewer;

    private static final Component TITLE = Component.literal("Trade BOX");

    public TradeScreenFactory(TradeSession session, UUID viewer) {
        this.session = session;
        this.viewer = viewer;
    }

    @Override
    public Component getDisplayName() {
        return TITLE;
    }

    /**
     * The player argument is unused: the viewer stored at construction, not the opening player,
     * decides which offer slots this menu lets its user edit.
     */
    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory inv, Player player) {
        // 플레이어가 GUI를 열 때마다 "보는 사람(viewer)"를 고정해서 handler 생성
        return new TradeScreenHandler(syncId, inv, session, viewer);
    }
}
