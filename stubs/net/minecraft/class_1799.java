// A stand-in for the game's ItemStack (class_1799) (Minecraft 1.21.1, intermediary names), written for this mod; the game is not served here.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item, int count) {
        // Casts where the game calls asItem, so passing a block here throws.
        this.item = (class_1792) item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public class_1792 getItem() {
        return item;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
