// Stand-in for the game's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);

    /** Ends start-up, as the game does once every mod has registered its content. */
    public static void freeze() {
        if (Blocks.AIR == null) {
            throw new IllegalStateException("Vanilla blocks did not register");
        }
        BLOCK.freeze();
        ITEM.freeze();
        BLOCK_ENTITY_TYPE.freeze();
    }

    private BuiltInRegistries() {
    }
}
