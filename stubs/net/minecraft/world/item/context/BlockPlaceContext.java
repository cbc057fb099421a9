// Stand-in for the game's placement context: who places what, where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record BlockPlaceContext(Level getLevel, Player getPlayer, BlockPos getClickedPos, ItemStack getItemInHand) {
    public Direction getHorizontalDirection() {
        return getPlayer.getDirection();
    }
}
