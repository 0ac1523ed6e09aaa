// A stand-in for the game's SoundEvents (class_3417) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14725 =
            class_7923.field_41172.method_55841(class_2960.method_60655("minecraft", "block.note_block.chime")).orElseThrow();
}
