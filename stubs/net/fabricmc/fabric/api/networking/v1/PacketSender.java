// A stand-in for Fabric (Loader 0.16, Fabric API for 1.21.1), written for this mod; no registry here serves it.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
