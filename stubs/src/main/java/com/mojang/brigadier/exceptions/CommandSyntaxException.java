// Stand-in for Brigadier, which no registry here serves: only what the mod and the console host call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
