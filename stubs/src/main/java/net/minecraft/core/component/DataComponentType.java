// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.core.component;

/** A kind of value an item stack may carry; compared by identity. */
public final class DataComponentType<T> {
}
