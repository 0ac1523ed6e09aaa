// A stand-in for Brigadier, the game's command library, written for this mod: no registry here serves it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses a typed line against the registered tree and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(new StringReader(input), source, arguments);
        if (node.getCommand() == null) {
            StringJoiner expected = new StringJoiner(" | ", ", expected ", "").setEmptyValue("");
            for (CommandNode<S> child : node.getChildren()) if (child.canUse(source)) expected.add(child.getUsageText());
            throw new CommandSyntaxException("Unknown or incomplete command" + (node == root ? "" : expected));
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last word of a partly typed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(start));
        Map<String, Object> arguments = new HashMap<>();
        try {
            CommandNode<S> node = start == 0 ? root : parse(new StringReader(input.substring(0, start - 1)), source, arguments);
            CommandContext<S> context = new CommandContext<>(source, arguments);
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source)) child.listSuggestions(context, builder);
            }
        } catch (CommandSyntaxException ignored) {
            // a line that does not parse up to its last word has no suggestions
        }
        return builder.buildFuture();
    }

    /** Follows the words of the line down the tree, as far as the line goes. */
    private CommandNode<S> parse(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            // The first child to parse wins, in the order added; Brigadier takes a matching
            // literal over arguments and keeps the best of all argument parses.
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source) && child.parse(reader, arguments)) {
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw new CommandSyntaxException((node == root ? "Unknown or incomplete command" : "Incorrect argument for command") + ": " + reader.getRemaining());
            }
            node = next;
        }
        return node;
    }
}
