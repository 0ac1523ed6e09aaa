// A stand-in for Fabric (Loader 0.16, Fabric API for 1.21.1), written for this mod; no registry here serves it.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    /** The loader of a server run in the working directory. */
    static FabricLoader getInstance() {
        return () -> Path.of("config");
    }

    Path getConfigDir();
}
