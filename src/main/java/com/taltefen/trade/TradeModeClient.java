package com.taltefen.trade;

import net.fabricmc.api.ClientModInitializer;

/**
 * Empty client entry point; all trade behaviour here runs server-side.
 */
public class TradeModeClient implements ClientModInitializer {
    /**
     * 👉 클라이언트용 최소 Hook (로직 없음)
     *
     * [목적]
     * - Fabric Loader 가 "클라이언트 사이드 엔트리"를 인식할 수 있도록 한다.
     *
     * [중요]
     * - 거래 로직 / 명령어 / UI 로직 없음
     */
	@Override
	public void onInitializeClient() {
	}
}
