package com.taltefen.trade.trade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;

// 거래 하나당 하나: 두 플레이어의 TradeScreenHandler 가 함께 보여주는 54칸 공유 인벤토리
public class SharedTradeInventory extends SimpleContainer {

    /**
     * The server tick that TradeManager.tick hands over. Shared by all trades.
     */
    private static long currentTick = 0L;

    // 열려 있는 화면들의 broadcastChanges
    private final List<Runnable> listeners = new ArrayList<>();
    private long lastNotifiedTick = -1L;

    public SharedTradeInventory(int size) {
        super(size);
    }

    public static void setCurrentTick(long tick) {
        currentTick = tick;
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Only the first change within a tick tells the listeners; the host sends every open menu's
     * changes once a tick anyway.
     */
    @Override
    public void setChanged() {
        if (lastNotifiedTick == currentTick) return;
        lastNotifiedTick = currentTick;
        // A listener may remove itself (a screen closing), so a copy is walked.
        for (Runnable listener : List.copyOf(listeners)) listener.run();
    }
}
