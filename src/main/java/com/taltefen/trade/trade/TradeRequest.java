package com.taltefen.trade.trade;

import java.util.UUID;

// 거래 요청 정보, 일정 시간 후 만료되는 요청 모델
public class TradeRequest {
    public final UUID a; // requester
    public final UUID b; // target
    /**
     * An absolute server tick, not a duration.
     */
    public final long expiresAtTick;

    public TradeRequest(UUID a, UUID b, long expiresAtTick) {
        this.a = a;
        this.b = b;
        this.expiresAtTick = expiresAtTick;
    }
}
