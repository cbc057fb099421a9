package com.drareno.gamesofantiquity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drareno.gamesofantiquity.board.UrBoardBlock;
import com.drareno.gamesofantiquity.board.UrBoardBlockEntity;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlockEntity;

import example.ExampleHost;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.core.BlockPos;

/** Drives the example host the way a player does, for the job tests. */
final class Play {
    /** Alex walks three blocks west of pos, places the board there (facing east) and opens it. */
    static BlockPos openBoard(ExampleHost host, String kind, int x, int z) {
        host.run("goto " + (x - 3) + " 64 " + z);
        assertTrue(host.run("place " + kind + " " + x + " 64 " + z).contains("SUCCESS"));
        host.run("use " + x + " 64 " + z);
        return new BlockPos(x, 64, z);
    }

    static UrBoardBlockEntity ur(ExampleHost host, BlockPos pos) {
        return UrBoardBlock.resolveBoard(host.level, pos, host.level.getBlockState(pos));
    }

    static SenetBoardBlockEntity senet(ExampleHost host, BlockPos pos) {
        return SenetBoardBlock.resolveBoard(host.level, pos, host.level.getBlockState(pos));
    }

    /** Clicks the first move button on Alex's screen, by its tooltip; false when there is none. */
    static boolean clickFirstMove(ExampleHost host) {
        for (AbstractButton button : host.client.screen.widgets()) {
            if (button.getTooltip() != null && button.active) {
                host.run("click " + button.getTooltip().message().getString());
                return true;
            }
        }
        return false;
    }

    /** Lets time pass, as the wait command does, until done holds or the timeout runs out. */
    static void waitUntil(ExampleHost host, long timeoutMillis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.run("wait 50");
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    private Play() {
    }
}
