// A stand-in for the game's EntityArgumentType (class_2186) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<class_2300> {
    public static class_2186 method_9305() {
        return new class_2186();
    }

    @Override
    public class_2300 parse(StringReader reader) {
        // Reads only a plain name; the game also parses selectors such as @p.
        return new class_2300(reader.readUnquotedString());
    }

    /** The named player, online on the source's server. */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, class_2300.class).playerName;
        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            if (player.method_5820().equalsIgnoreCase(playerName)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
