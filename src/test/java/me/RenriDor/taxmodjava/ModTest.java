package me.RenriDor.taxmodjava;

import example.ExampleServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

/** Drives the mod through the example server, as the host joins it. */
abstract class ModTest {
    static {
        // TaxConfig keeps its state for the life of the JVM: it starts from a new file in each test run.
        try {
            // This path is relative to the working directory. Child servers from runServer find
            // the same relative path under their own folder.
            Files.deleteIfExists(Path.of("config", "taxmodjava.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    final ExampleServer server = new ExampleServer();

    String last(String name) {
        List<String> messages = server.player(name).messages;
        // An empty string makes a missing reply fail assertEquals instead of throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    UUID uuid(String name) {
        return server.player(name).method_5667();
    }

    /** Runs the example server in a JVM of its own in the folder, with these lines as its input; answers what it printed. */
    static String runServer(Path folder, String... lines) throws IOException, InterruptedException {
        // The child uses the same java and classpath. UTF-8 keeps the medal characters intact in
        // the output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), ExampleServer.class.getName())
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Closing the writer ends the child's input. The read below returns only once the child
        // closes its output.
        try (Writer input = process.outputWriter(StandardCharsets.UTF_8)) {
            input.write(String.join("\n", lines) + "\n");
        }
        // The output is read before waitFor, so a full pipe cannot stall the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }
}
