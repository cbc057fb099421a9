// Stand-in for the game's item: its id and its description id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        // Keeps slashes in the path; the game's description id turns them into dots.
        descriptionId = (properties.blockDescriptionPrefix ? "block." : "item.")
                + properties.id.location().namespace() + "." + properties.id.location().path();
        BuiltInRegistries.ITEM.createIntrusiveHolder(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockDescriptionPrefix = true;
            return this;
        }

        /**
         * Ignores the size, which the game stores on the item.
         */
        public Properties stacksTo(int maxStackSize) {
            return this;
        }
    }
}
