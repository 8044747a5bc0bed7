// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.commands;

/** What command arguments may look up while the tree is built; nothing here needs it. */
public interface CommandBuildContext {
}
