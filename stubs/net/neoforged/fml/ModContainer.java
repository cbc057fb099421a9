// Stand-in for NeoForge's container of one loaded mod.
package net.neoforged.fml;

public final class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
