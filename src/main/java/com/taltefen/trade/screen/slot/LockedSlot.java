package com.taltefen.trade.screen.slot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// 구분선, 하단 줄, 버튼용 슬롯: 플레이어는 꺼낼 수도 넣을 수도 없다 (TradeManager 는 직접 설정)
public class LockedSlot extends Slot {

    public LockedSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }
}
