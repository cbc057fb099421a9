// Stand-in for the game's living entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /**
     * The game passes an entity type instead.
     */
    protected LivingEntity(Level level, UUID uuid, Component name) {
        super(level, uuid, name);
    }
}
