// Stand-in for the game's block behaviour: the block's id and the hooks a block overrides.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** What the game calls when a player uses this block with an empty hand. */
    public final InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        return useWithoutItem(state, level, pos, player, new BlockHitResult(pos));
    }

    public static final class Properties {
        ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        /**
         * In this stub, mapColor, sound, strength, pushReaction and noOcclusion only return this
         * and drop their argument; the game's Properties store each value in the block's settings.
         */
        public Properties mapColor(MapColor mapColor) {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties strength(float hardness, float resistance) {
            return this;
        }

        public Properties pushReaction(PushReaction pushReaction) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }
    }
}
