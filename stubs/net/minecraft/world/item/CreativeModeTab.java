// Stand-in for the game's creative tab: its output takes the items that it lists.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    public interface Output {
        void accept(ItemLike item);
    }

    private CreativeModeTab() {
    }
}
