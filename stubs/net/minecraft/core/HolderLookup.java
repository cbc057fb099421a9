// Stand-in for the game's registry lookup; saving needs only its type.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
