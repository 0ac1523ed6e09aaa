// The example server: a stand-in for the part of a Fabric 1.21.1 dedicated server that starts this mod
// (Fabric Loader's entrypoint, command registration, ticks, joins), run on the stand-ins in stubs/.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class ExampleServer extends MinecraftServer {
    private static boolean modLoaded;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Loads the mod (once per JVM) and registers its commands on this server's dispatcher. */
    public ExampleServer() {
        loadMod();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.DEDICATED);
    }

    /** Fabric Loader's part: creates the class named under entrypoints.main of fabric.mod.json and calls onInitialize(). */
    private static synchronized void loadMod() {
        if (modLoaded) return;
        modLoaded = true;
        try (Reader reader = new InputStreamReader(ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Each entry is taken as a plain class name; Fabric Loader also accepts objects
            // holding an adapter and a value, which fail here.
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    public class_3222 join(String name) {
        class_3222 player = new class_3222(this, name);
        method_3760().method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() { }, this);
        return player;
    }

    public class_3222 player(String name) {
        return method_3760().method_14571().stream().filter(player -> player.method_5820().equals(name)).findFirst().orElseThrow();
    }

    /** A command typed by a player, or by the console when the name is "console"; an error is shown to whoever typed it. */
    public void type(String name, String command) {
        class_2168 source = new class_2168(this, name.equals("console") ? null : player(name));
        try {
            dispatcher.execute(withoutSlash(command), source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public void tick(int ticks) {
        // Only the end-of-tick handlers run; no world, entity or effect updates happen between
        // them, unlike a real server tick.
        for (int i = 0; i < ticks; i++) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** The game's /give. */
    public void give(String name, String itemId, int count) {
        // An unknown id is not rejected as the game's /give does; the registry's default value is
        // used instead.
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(itemId));
        // One stack of the full count, even above the item's stack limit; the game's /give splits
        // the count into full stacks.
        class_1799 stack = new class_1799(item, count);
        if (!player(name).method_7270(stack)) player(name).method_7328(stack, false);
        sendMessage(class_2561.method_43470("Gave " + count + " [" + class_2561.method_43471(item.method_7876()).getString() + "] to " + name));
    }

    /** The game's /op. */
    public void op(String name) {
        // Sets the level directly; the game's /op adds the player to the operator list, at the
        // level set in server.properties.
        player(name).permissionLevel = 4;
        sendMessage(class_2561.method_43470("Made " + name + " a server operator"));
    }

    public List<String> complete(String name, String partialCommand) {
        return dispatcher.getCompletionSuggestions(withoutSlash(partialCommand), new class_2168(this, player(name))).join().getList();
    }

    /** A command is typed with or without the leading slash, as in chat. */
    private static String withoutSlash(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }

    /** The player's item counts, status effects and command tags. */
    public String look(String name) {
        class_3222 player = player(name);
        Map<String, Integer> items = new TreeMap<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) items.merge(class_7923.field_41178.method_47983(stack.getItem()).toString(), stack.method_7947(), Integer::sum);
        }
        StringJoiner itemText = new StringJoiner(", ").setEmptyValue("none");
        items.forEach((id, count) -> itemText.add(count + " " + id));
        StringJoiner effectText = new StringJoiner(", ").setEmptyValue("none");
        for (class_1293 effect : player.statusEffects.values()) {
            effectText.add(effect.getEffectType() + " amplifier " + effect.method_5578() + " duration "
                    + (effect.method_48559() ? "infinite" : effect.getDuration()));
        }
        String tags = player.commandTags.isEmpty() ? "none" : String.join(", ", player.commandTags);
        return "[" + name + "] items: " + itemText + "\n[" + name + "] effects: " + effectText + "\n[" + name + "] tags: " + tags;
    }

    /** One line of the example server's input. */
    public void handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "" -> { }
            case "join" -> join(rest.trim());
            case "tick" -> tick(Integer.parseInt(rest.trim()));
            case "give" -> {
                String[] give = rest.trim().split(" +");
                give(give[0], give[1], Integer.parseInt(give[2]));
            }
            case "op" -> op(rest.trim());
            case "look" -> System.out.println(look(rest.trim()));
            case "complete" -> {
                String[] complete = rest.split(" ", 2);
                System.out.println("[" + complete[0] + "] suggestions: " + String.join(", ", complete(complete[0], complete.length > 1 ? complete[1] : "")));
            }
            default -> type(words[0], rest);
        }
    }

    /** Reads lines from standard input until it ends. */
    public static void main(String[] args) throws IOException {
        ExampleServer server = new ExampleServer();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Could not read the line: " + line);
            }
        }
    }
}
