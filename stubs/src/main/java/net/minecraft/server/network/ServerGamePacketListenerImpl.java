// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A player's connection. */
public class ServerGamePacketListenerImpl {

    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
