/*
 * Hooks the trade system into Fabric's server events: command registration is handed to
 * TradeCommand, and at the start of every server tick TradeManager.tick runs. A player who
 * disconnects is passed to TradeManager, and so is the server shutdown, so trades can be handled
 * there. The client entry point has no logic of its own.
 */
package com.taltefen.trade;

import com.taltefen.trade.command.TradeCommand;
import com.taltefen.trade.trade.TradeManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradeMod implements ModInitializer {

	public static final String MOD_ID = "trademode";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
	@Override
	public void onInitialize() {
		LOGGER.info("[@EXAMPLEMODS] TradeMod Activated MC - Ver.26.1 / Made By @ExampleDev.");

        // 명령어 등록을 TradeCommand로 연결(위임)하는 부분
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            TradeCommand.register(dispatcher);
        });

        // START_SERVER_TICK fires once at the start of each server tick, so timed trade state
        // advances at the game's tick rate.
        ServerTickEvents.START_SERVER_TICK.register(server -> TradeManager.tick(server));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // handler.getPlayer() gives the ServerPlayer whose connection is closing.
            TradeManager.onPlayerDisconnect(handler.getPlayer());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> TradeManager.onServerStopping());

	}
}
