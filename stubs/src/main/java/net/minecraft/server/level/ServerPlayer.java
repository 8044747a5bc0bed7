// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.server.level;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A player on the server. What the real server would send to the player's client (chat, action
 * bar, sounds, screens) is printed to the console as "[name] ...".
 */
public class ServerPlayer extends Player {

    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, UUID uuid, String name) {
        super(uuid, name);
        this.server = server;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** With overlay true the line goes to the action bar above the hotbar, else to chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        show((overlay ? "bar: " : "chat: ") + render(message));
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        show(String.format(Locale.ROOT, "sound: %s pitch %.2f", sound.location(), pitch));
    }

    /** Closes an open screen first, then opens the provider's menu. */
    public void openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        show("screen opened: " + provider.getDisplayName().getString());
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) return;
        containerMenu = null;
        show("screen closed");
        menu.removed(this);
    }

    private void show(String line) {
        server.log("[" + getScoreboardName() + "] " + line);
    }

    /** Plain text; a part that runs a command when clicked is followed by that command in brackets. */
    private static String render(Component component) {
        if (!(component instanceof MutableComponent part)) return component.getString();
        StringBuilder text = new StringBuilder(part.getContents());
        for (Component sibling : part.getSiblings()) text.append(render(sibling));
        if (part.getStyle().clickEvent() instanceof ClickEvent.RunCommand run) text.append(" <").append(run.command()).append('>');
        return text.toString();
    }
}
