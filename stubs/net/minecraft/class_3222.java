// A stand-in for the game's ServerPlayerEntity (class_3222) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

/**
 * Imitates a server player that keeps what it receives in public fields, with no client to send it
 * to.
 */
public class class_3222 extends class_1297 {
    private static final int MAX_STACK = 64;
    private final String name;
    private final UUID uuid;
    private final class_1937 world;
    private final class_1661 inventory = new class_1661();
    /** The messages this player has received, colour codes removed. */
    public final List<String> messages = new ArrayList<>();
    /** The ids of the sounds played to this player. */
    public final List<String> sounds = new ArrayList<>();
    public final Set<String> commandTags = new LinkedHashSet<>();
    public final Map<class_6880<class_1291>, class_1293> statusEffects = new LinkedHashMap<>();
    public class_2338 blockPos = new class_2338(0, 64, 0);
    public int permissionLevel;
    public boolean creative;
    public boolean alive = true;

    /** A player of an offline-mode server: the UUID is derived from the name. */
    public class_3222(MinecraftServer server, String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = new class_1937(server) { };
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return name;
    }

    public void method_43496(class_2561 message) {
        MinecraftServer.receive(name, messages, message);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /** Fills stacks of the same item, then empty slots; false when some of the stack did not fit. */
    public boolean method_7270(class_1799 stack) {
        for (boolean intoEmpty : new boolean[] {false, true}) {
            for (int i = 0; i < inventory.method_5439() && !stack.method_7960(); i++) {
                class_1799 slot = inventory.method_5438(i);
                if (intoEmpty ? !slot.method_7960() : slot.method_7960() || !slot.method_31574(stack.getItem())) continue;
                if (intoEmpty) inventory.method_5447(i, slot = new class_1799(stack.getItem(), 0));
                // Caps every slot at 64, where the game uses each item's own maximum stack size.
                int moved = Math.min(MAX_STACK - slot.method_7947(), stack.method_7947());
                slot.setCount(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        // Ignores retainOwnership and never spawns the entity, which the game's server player
        // does.
        return new class_1542(stack);
    }

    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_7337() {
        return creative;
    }

    public boolean method_5805() {
        return alive;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2338 method_24515() {
        return blockPos;
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound.getId().toString());
        System.out.println("[" + name + "] (sound " + sound.getId() + ")");
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return statusEffects.get(effect);
    }

    public boolean method_6092(class_1293 effect) {
        // Always replaces the effect and answers true, where the game can refuse an effect or
        // merge it with the current one.
        statusEffects.put(effect.getEffectType(), effect);
        return true;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return statusEffects.containsKey(effect);
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        return statusEffects.remove(effect) != null;
    }
}
