// Stand-in for Brigadier, which no registry here serves: only what the mod and the console host call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Turns one typed word into the argument's value.
 */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
