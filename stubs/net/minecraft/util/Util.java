// Stand-in for the game's utilities: the monotonic clock screens animate from.
package net.minecraft.util;

public final class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    private Util() {
    }
}
