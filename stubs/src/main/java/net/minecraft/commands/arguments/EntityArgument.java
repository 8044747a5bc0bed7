// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player's name, resolved to an online player when the command runs. */
public class EntityArgument implements ArgumentType<String> {

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) throw new CommandSyntaxException("No player was found: " + playerName);
        return player;
    }

    @Override
    public String parse(String word) {
        return word;
    }
}
