// A stand-in for Fabric (Loader 0.16, Fabric API for 1.21.1), written for this mod; no registry here serves it.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(handlers -> server ->
            handlers.forEach(handler -> handler.onEndTick(server))) { };

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
