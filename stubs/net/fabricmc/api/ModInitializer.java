// A stand-in for Fabric (Loader 0.16, Fabric API for 1.21.1), written for this mod; no registry here serves it.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
