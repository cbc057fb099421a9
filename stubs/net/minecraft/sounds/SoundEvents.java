// Stand-in for the game's sound events that the boards play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent DECORATED_POT_INSERT = of("block.decorated_pot.insert");
    public static final SoundEvent BONE_BLOCK_PLACE = of("block.bone_block.place");
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = of("block.wooden_button.click_on");
    public static final SoundEvent WOODEN_BUTTON_CLICK_OFF = of("block.wooden_button.click_off");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent BAMBOO_WOOD_HIT = of("block.bamboo_wood.hit");
    public static final SoundEvent CALCITE_PLACE = of("block.calcite.place");

    /**
     * Builds an unregistered event; the game registers each of these in its sound event registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }

    private SoundEvents() {
    }
}
