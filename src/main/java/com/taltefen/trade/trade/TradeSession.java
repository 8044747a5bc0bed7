package com.taltefen.trade.trade;

import java.util.UUID;

// 🔁 거래 세션 전체 상태를 표현한다.
// 플레이어 간 거래 세션의 전 주기(START → TRADING → COMMIT → COMMITTED/CANCELLED)와
// 그 사이의 상태값(카운트다운, 수락상태, 활동 시간 등)을 담는 모델.
public class TradeSession {

    // 거래 참가자 A/B 플레이어 UUID
    public final UUID a;
    public final UUID b;

    // 공유 UI(54칸) — A/B 오퍼 영역과 고정 슬롯(구분선 등)을 한 인벤토리에 배치해 관리
    public final SharedTradeInventory ui = new SharedTradeInventory(54);

    // 마지막 활동 / 거래 시작 시각
    public long lastActivityTick = -1L;
    /**
     * -1 means not set yet.
     */
    public long tradingStartedTick = -1L;

    public enum State {
        START_COUNTDOWN,   // 거래 시작 카운트다운
        TRADING,           // 거래 진행 중
        COMMIT_COUNTDOWN,  // 확정 카운트다운
        COMMITTED,         // 교환 완료(최종형)
        CANCELLED          // 취소(최종형)
    }

    // 거래세션 상태 머신의 현재 단계. 기본은 START_COUNTDOWN에서 시작한다.
    public State state = State.START_COUNTDOWN;

    /**
     * COMMITTED and CANCELLED are final; touch() stops recording activity once either is reached.
     */
    public boolean isTerminal(){ return state==State.COMMITTED || state==State.CANCELLED; }

    public boolean acceptedA = false;
    public boolean acceptedB = false;

    /**
     * Countdown lengths in ticks; both start at 0.
     */
    public int startCountdownTicks = 0;
    public int commitCountdownTicks = 0;

    public TradeSession(UUID a, UUID b){
        this.a=a; this.b=b;
        this.state = State.START_COUNTDOWN;
    }

    public boolean bothAccepted(){ return acceptedA && acceptedB; }

    public void touch(long nowTick){
        // On a finished session lastActivityTick keeps its last value.
        if (isTerminal()) return;
        lastActivityTick = nowTick;
    }
}
