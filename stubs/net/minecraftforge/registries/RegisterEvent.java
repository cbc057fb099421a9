// Stand-in for Forge's registration event, posted on the mod bus once for each registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;

public record RegisterEvent(Registry<?> getRegistry) {
}
