// Stand-in for Minecraft, which no registry here serves: only what the mod and the console host call.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The plain text of this part and all parts appended to it. */
    String getString();
}
