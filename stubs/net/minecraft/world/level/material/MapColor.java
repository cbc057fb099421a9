// Stand-in for the game's map colours.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();
}
