// Stand-in for Fabric, which no registry here serves: only what the mod and the console host call.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {

    /** Fired at the start of every server tick (20 a second). */
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(listeners -> server -> {
        for (StartTick listener : listeners) listener.onStartTick(server);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    private ServerTickEvents() {
    }
}
