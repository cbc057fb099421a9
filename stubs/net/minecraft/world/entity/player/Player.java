// Stand-in for the game's player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /**
     * The game builds players from a level and a game profile.
     */
    protected Player(Level level, UUID uuid, Component name) {
        super(level, uuid, name);
    }
}
