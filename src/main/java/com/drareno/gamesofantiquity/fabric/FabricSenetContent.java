/*
 * Registers the reconstructed Senet on Fabric. It reuses the block and item objects from
 * SenetContent and gives the block, the item and the block entity type one shared id built from
 * PATH. The block entity type is built against the Senet block and stored both here and in
 * SenetContent.
 */
package com.drareno.gamesofantiquity.fabric;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.senet.SenetContent;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class FabricSenetContent {
    /**
     * One path gives the same id to the block, the item and the block entity type.
     */
    public static final String PATH = "reconstructed_senet";
    public static final ResourceKey<Block> BLOCK_KEY = ResourceKey.create(
            Registries.BLOCK,
            GamesOfAntiquity.id(PATH)
    );
    public static final ResourceKey<Item> ITEM_KEY = ResourceKey.create(
            Registries.ITEM,
            GamesOfAntiquity.id(PATH)
    );
    /**
     * SenetContent's own block and item, so a Fabric game constructs each once.
     */
    public static final SenetBoardBlock RECONSTRUCTED_SENET = SenetContent.RECONSTRUCTED_SENET;
    public static final BlockItem RECONSTRUCTED_SENET_ITEM = SenetContent.RECONSTRUCTED_SENET_ITEM;
    /**
     * Null until register() runs, which also installs it as SenetContent's type. The client
     * initializer reads it, and Fabric runs main entrypoints before client ones.
     */
    public static BlockEntityType<SenetBoardBlockEntity> SENET_BOARD_ENTITY;

    private FabricSenetContent() {
    }

    /**
     * installBlockEntityType runs first, so SENET_BOARD_ENTITY already holds the built type when
     * the three Registry.register calls below read it.
     */
    public static void register() {
        SENET_BOARD_ENTITY = SenetContent.installBlockEntityType(FabricBlockEntityTypeBuilder.create(
                SenetBoardBlockEntity::new,
                RECONSTRUCTED_SENET
        ).build());
        Registry.register(BuiltInRegistries.BLOCK, BLOCK_KEY, RECONSTRUCTED_SENET);
        Registry.register(BuiltInRegistries.ITEM, ITEM_KEY, RECONSTRUCTED_SENET_ITEM);
        Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                GamesOfAntiquity.id(PATH),
                SENET_BOARD_ENTITY
        );
    }
}
