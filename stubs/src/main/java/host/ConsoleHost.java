// Stand-in for the dedicated server and Fabric Loader, which no registry here serves: a console
// start that loads the mod from fabric.mod.json, fires the host's events and lets one person act
// as several players.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One server run. The mods are loaded once per JVM, as the loader does; each new host is a server
 * start with its own players and command dispatcher.
 */
public class ConsoleHost {

    static final String USAGE = "commands: join <name> | <name> /<command> | console /<command> | tick [n]"
            + " | give <name> <item> [count] | inv <name> | screen <name> | click <name> <slot> [shift|double]"
            + " | close <name> | leave <name> | stop";

    /** The entrypoints started, as "main class" or "client class"; null until the mods are loaded. */
    private static List<String> entrypoints;

    private final StringBuilder output = new StringBuilder();
    private final MinecraftServer server = new MinecraftServer(line -> output.append(line).append('\n'));
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public ConsoleHost() {
        loadMods();
        // null is passed for the registry access, while Fabric on a real server passes a command
        // build context there.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.DEDICATED);
    }

    public static void main(String[] args) throws IOException {
        ConsoleHost host = new ConsoleHost();
        System.out.println("[host] started: " + String.join(", ", entrypoints));
        System.out.println("[host] " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.print(host.run(line));
            if (line.trim().equals("stop")) return;
        }
        System.out.print(host.run("stop"));
    }

    /**
     * Reads fabric.mod.json from the classpath, creates each main entrypoint and then each client
     * entrypoint (a client with its own server runs both) and runs it. Only the first call loads.
     */
    public static synchronized List<String> loadMods() {
        if (entrypoints != null) return entrypoints;
        List<String> started = new ArrayList<>();
        try (InputStream json = ConsoleHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (json == null) throw new IllegalStateException("no fabric.mod.json on the classpath");
            Reader reader = new InputStreamReader(json, StandardCharsets.UTF_8);
            JsonObject declared = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
            // Both main and client entrypoints are always run, whereas Fabric Loader on a
            // dedicated server runs main and server entrypoints and never client ones.
            for (String kind : List.of("main", "client")) {
                if (!declared.has(kind)) continue;
                for (JsonElement name : declared.getAsJsonArray(kind)) {
                    Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) ((ModInitializer) entrypoint).onInitialize();
                    else ((ClientModInitializer) entrypoint).onInitializeClient();
                    started.add(kind + " " + name.getAsString());
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the mod: " + e, e);
        }
        entrypoints = started;
        return started;
    }

    /** Runs one console line and returns what it printed. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(word(words, 1));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "give" -> give(word(words, 1), word(words, 2), words.length > 3 ? Integer.parseInt(words[3]) : 1);
                case "inv" -> inv(word(words, 1));
                case "screen" -> screen(word(words, 1));
                case "click" -> click(word(words, 1), Integer.parseInt(word(words, 2)), words.length > 3 ? words[3] : "");
                case "close" -> player(word(words, 1)).closeContainer();
                case "leave" -> leave(word(words, 1));
                case "stop" -> stop();
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) throw new IllegalArgumentException(USAGE);
                    command(words[0], line.trim().substring(words[0].length()).trim().substring(1));
                }
            }
        } catch (IllegalArgumentException e) {
            output.append("[host] ").append(e.getMessage()).append('\n');
        }
        String printed = output.toString();
        output.setLength(0);
        return printed;
    }

    private static String word(String[] words, int index) {
        if (index >= words.length) throw new IllegalArgumentException(USAGE);
        return words[index];
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private void join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // Joining fires no connection event here, while a real Fabric server fires
        // ServerPlayConnectionEvents.JOIN for each player who joins.
        server.getPlayerList().getPlayers().add(new ServerPlayer(server, uuid, name));
        server.log("[host] " + name + " joined");
    }

    /** A command typed without its slash, by a player or by "console"; an error goes back to whoever typed it. */
    private void command(String name, String command) {
        CommandSourceStack source = new CommandSourceStack(server, name.equals("console") ? null : player(name));
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void tick(int ticks) {
        // Each tick fires only the start-of-tick event, while a real server also fires
        // END_SERVER_TICK every tick.
        for (int i = 0; i < ticks; i++) ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
    }

    private void give(String name, String itemId, int count) {
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.tryParse(itemId))
                .orElseThrow(() -> new IllegalArgumentException("unknown item " + itemId));
        ServerPlayer player = player(name);
        ItemStack stack = new ItemStack(item, count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        server.log("[host] gave " + count + " " + item + " to " + name);
    }

    private void inv(String name) {
        ServerPlayer player = player(name);
        StringBuilder text = new StringBuilder("[host] " + name + "'s inventory:");
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) text.append(' ').append(i).append('=').append(stack);
        }
        text.append(" | at feet: ").append(player.dropped);
        server.log(text.toString());
    }

    private void screen(String name) {
        AbstractContainerMenu menu = openMenu(name);
        StringBuilder text = new StringBuilder("[host] " + name + "'s screen, carrying " + menu.getCarried());
        for (int i = 0; i < 54; i++) {
            text.append(i % 9 == 0 ? String.format("%n  %2d:", i) : " |");
            ItemStack stack = menu.slots.get(i).getItem();
            Component customName = stack.get(DataComponents.CUSTOM_NAME);
            text.append(' ').append(stack.isEmpty() ? "." : stack.toString());
            if (customName != null && !customName.getString().isBlank()) text.append(" \"").append(customName.getString()).append('"');
        }
        server.log(text.toString());
    }

    /**
     * A left click, a shift-click or a double-click (a click, then the gathering click): 0-53 the
     * trade grid, 54-89 the player's own slots, -999 outside.
     */
    private void click(String name, int slot, String how) {
        AbstractContainerMenu menu = openMenu(name);
        if (slot != -999 && (slot < 0 || slot >= menu.slots.size())) throw new IllegalArgumentException("no slot " + slot);
        menu.clicked(slot, 0, how.equals("shift") ? new ContainerInput.QuickMove() : new ContainerInput.Pickup(), player(name));
        if (how.equals("double")) menu.clicked(slot, 0, new ContainerInput.PickupAll(), player(name));
    }

    private AbstractContainerMenu openMenu(String name) {
        AbstractContainerMenu menu = player(name).containerMenu;
        if (menu == null) throw new IllegalArgumentException(name + " has no screen open");
        return menu;
    }

    /** The disconnect event fires while the player is still in the player list. */
    private void leave(String name) {
        ServerPlayer player = player(name);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
        server.getPlayerList().getPlayers().remove(player);
        server.log("[host] " + name + " left");
    }

    private void stop() {
        // Only SERVER_STOPPING fires, and the players stay online with their menus open. A real
        // server also disconnects the players and fires SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.log("[host] server stopped");
    }
}
