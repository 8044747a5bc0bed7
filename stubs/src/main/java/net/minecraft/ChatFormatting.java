// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft;

/**
 * Colours, and the two formats (bold, italic) that the mod uses.
 */
public enum ChatFormatting {
    DARK_GREEN, DARK_RED, GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, YELLOW, WHITE, BOLD, ITALIC
}
