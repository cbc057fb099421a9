// Stand-in for the game's level: blocks and block entities by position. Setting a block that has
// an entity creates it, then calls setLevel and clearRemoved; replacing or removing the block
// calls setRemoved on its entity.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "dimension")),
            Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };
    private RandomSource random = RandomSource.create();

    public abstract boolean isClientSide();

    public MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setRandom(RandomSource random) {
        this.random = random;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Unlike the game, this makes no neighbour or shape updates and calls no placement or removal
     * hooks on the blocks; of the flags, only the update-clients bit is read.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.getBlock() == state.getBlock()) {
            entity.setBlockState(state);
        } else {
            if (entity != null) {
                blockEntities.remove(pos);
                entity.setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity created = block.newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    /**
     * Ignores isMoving and any fluid at the position; the game leaves the fluid's own block behind
     * and adds a moving flag.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Adds an entity as the game does when a chunk loads it: setLevel, then clearRemoved. */
    public void setBlockEntity(BlockEntity entity) {
        // Unlike the game, this does not check that the block at the position holds a block
        // entity.
        BlockEntity old = blockEntities.put(entity.getBlockPos(), entity);
        if (old != null && old != entity) {
            old.setRemoved();
        }
        entity.setLevel(this);
        entity.clearRemoved();
    }

    public List<BlockEntity> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Does nothing here; the game sends the sound to nearby players other than except.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
