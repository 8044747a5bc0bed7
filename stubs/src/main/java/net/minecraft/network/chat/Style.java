// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Keeps only colour, bold, italic, click and hover; bold and italic are plain booleans, never
 * unset and inherited as in Minecraft.
 */
public record Style(ChatFormatting color, boolean bold, boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {

    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, italic, clickEvent, hoverEvent);
    }

    Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> new Style(color, bold, true, clickEvent, hoverEvent);
            default -> withColor(format);
        };
    }
}
