// A stand-in for the game's ServerCommandSource (class_2168) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/** Who runs a command: a player, or the server console when player is null. */
public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void method_9213(class_2561 message) {
        send(message);
    }

    /**
     * Ignores broadcastToOps; when it is true, the game also tells other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        send(feedback.get());
    }

    public class_1297 method_9228() {
        return player;
    }

    /** The console has level 4. */
    public boolean method_9259(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    private void send(class_2561 message) {
        if (player != null) player.method_43496(message);
        else server.sendMessage(message);
    }
}
