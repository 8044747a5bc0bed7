// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    /** The online players; the host adds and removes them here. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) if (player.getUUID().equals(uuid)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getScoreboardName().equals(name)) return player;
        return null;
    }
}
