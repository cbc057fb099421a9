// Stand-in for the game's table of block entity renderers, which every loader's hook fills.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
        // The game's register has no null check and just puts the entry, so this
        // NullPointerException is a check of this stub only.
        if (type == null) {
            throw new NullPointerException("Renderer registered for a null block entity type");
        }
        PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T, BlockEntityRenderState> create(BlockEntityType<?> type) {
        var provider = (BlockEntityRendererProvider<T, BlockEntityRenderState>) PROVIDERS.get(type);
        return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context());
    }

    public static Set<BlockEntityType<?>> types() {
        return PROVIDERS.keySet();
    }

    private BlockEntityRenderers() {
    }
}
