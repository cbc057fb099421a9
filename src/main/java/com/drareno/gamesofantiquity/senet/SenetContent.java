/*
 * Holds the Senet board's block, its item and its block entity type as static values, built once
 * when the class loads and later handed to the NeoForge registers. The block entity type is the
 * only value filled in afterwards, through installBlockEntityType.
 */
package com.drareno.gamesofantiquity.senet;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;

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

public final class SenetContent {

    public static final String PATH = "reconstructed_senet";
    public static final ResourceKey<Block> BLOCK_KEY = ResourceKey.create(
            Registries.BLOCK,
            GamesOfAntiquity.id(PATH));
    public static final ResourceKey<Item> ITEM_KEY = ResourceKey.create(
            Registries.ITEM,
            GamesOfAntiquity.id(PATH));

    /**
     * The strength values give a break time of 1.5 and a blast resistance of 1200.
     * PushReaction.BLOCK stops pistons from moving the block, and noOcclusion keeps it from hiding
     * the faces of neighbouring blocks.
     */
    public static final SenetBoardBlock RECONSTRUCTED_SENET = new SenetBoardBlock(BlockBehaviour.Properties.of()
            .setId(BLOCK_KEY)
            .mapColor(MapColor.WOOD)
            .sound(SoundType.WOOD)
            .strength(1.5F, 1200.0F)
            .pushReaction(PushReaction.BLOCK)
            .noOcclusion());
    /**
     * The item takes its name from the block's description key and stacks to 16.
     */
    public static final BlockItem RECONSTRUCTED_SENET_ITEM = new BlockItem(
            RECONSTRUCTED_SENET,
            new Item.Properties()
                    .setId(ITEM_KEY)
                    .useBlockDescriptionPrefix()
                    .stacksTo(16));

    /**
     * This field is null until installBlockEntityType runs during registration, and readers such
     * as the client renderer registration depend on that having happened.
     */
    public static BlockEntityType<SenetBoardBlockEntity> SENET_BOARD_ENTITY;

    public static BlockEntityType<SenetBoardBlockEntity> installBlockEntityType(
            BlockEntityType<SenetBoardBlockEntity> type) {
        SENET_BOARD_ENTITY = type;
        return type;
    }

    private SenetContent() {
    }
}
