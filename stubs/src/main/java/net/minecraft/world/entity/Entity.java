// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.world.entity;

import java.util.UUID;

public abstract class Entity {

    private final UUID uuid;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
