// Stand-in for the game's item stack.
package net.minecraft.world.item;

public record ItemStack(Item getItem) {
}
