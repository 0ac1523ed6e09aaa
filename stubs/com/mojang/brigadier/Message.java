// A stand-in for Brigadier, the game's command library, written for this mod: no registry here serves it.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
