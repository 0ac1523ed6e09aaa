// A stand-in for the game's MinecraftServer (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_3324;

public abstract class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    /** What the server console has received, colour codes removed. */
    public final List<String> messages = new ArrayList<>();

    public class_3324 method_3760() {
        return playerManager;
    }

    public void sendMessage(class_2561 message) {
        receive("console", messages, message);
    }

    /** Keeps a message for its receiver and prints it as "[name] text", colour codes removed. */
    public static void receive(String name, List<String> received, class_2561 message) {
        String text = message.getString().replaceAll("§.", "");
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }
}
