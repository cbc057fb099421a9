/*
 * Defines the Royal Game of Ur board block and its item as static objects that share one registry
 * path. It also registers both, together with a block entity type that the caller builds and
 * passes in. installBlockEntityType stores that type in UR_BOARD_ENTITY, and UrBoardBlockEntity's
 * constructor reads it from there, so it must run before any board entity is created.
 * registerVanilla installs the type first and then registers the block, the item and the type in
 * the built-in registries.
 */
package com.drareno.gamesofantiquity;

import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Loader-neutral game content definitions. */
public final class GoaContent {
    public static final String UR_BOARD_PATH = "royal_game_of_ur";
    public static final ResourceKey<Block> UR_BLOCK_KEY = ResourceKey.create(
            Registries.BLOCK, GamesOfAntiquity.id(UR_BOARD_PATH));
    public static final ResourceKey<Item> UR_ITEM_KEY = ResourceKey.create(
            Registries.ITEM, GamesOfAntiquity.id(UR_BOARD_PATH));

    /**
     * Hardness 1.5 with blast resistance 1200 and PushReaction.BLOCK keeps explosions and pistons
     * from moving or easily breaking the board. noOcclusion stops it from hiding neighbouring
     * block faces.
     */
    public static final UrBoardBlock ROYAL_GAME_OF_UR = new UrBoardBlock(BlockBehaviour.Properties.of()
            .setId(UR_BLOCK_KEY)
            .mapColor(MapColor.WOOD)
            .sound(SoundType.WOOD)
            .strength(1.5f, 1200.0f)
            .pushReaction(PushReaction.BLOCK)
            .noOcclusion());

    public static final BlockItem ROYAL_GAME_OF_UR_ITEM = new BlockItem(
            ROYAL_GAME_OF_UR,
            new Item.Properties().setId(UR_ITEM_KEY).useBlockDescriptionPrefix().stacksTo(16));

    /**
     * Null until installBlockEntityType runs; it is mutable because the type comes from the
     * caller.
     */
    public static BlockEntityType<UrBoardBlockEntity> UR_BOARD_ENTITY;

    public static void registerVanilla(BlockEntityType<UrBoardBlockEntity> blockEntityType) {
        installBlockEntityType(blockEntityType);
        Registry.register(BuiltInRegistries.BLOCK, UR_BLOCK_KEY, ROYAL_GAME_OF_UR);
        Registry.register(BuiltInRegistries.ITEM, UR_ITEM_KEY, ROYAL_GAME_OF_UR_ITEM);
        // UR_BOARD_ENTITY is the value installed just above, registered under the same identifier
        // as the block.
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                GamesOfAntiquity.id(UR_BOARD_PATH),
                UR_BOARD_ENTITY);
    }

    public static BlockEntityType<UrBoardBlockEntity> installBlockEntityType(
            BlockEntityType<UrBoardBlockEntity> blockEntityType) {
        // Installing the same instance again passes and returns it unchanged; only a different
        // second instance throws.
        if (UR_BOARD_ENTITY != null && UR_BOARD_ENTITY != blockEntityType) {
            throw new IllegalStateException("Royal Game of Ur block entity type was installed twice");
        }
        UR_BOARD_ENTITY = blockEntityType;
        return blockEntityType;
    }

    private GoaContent() {
    }
}
