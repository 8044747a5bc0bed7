// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
