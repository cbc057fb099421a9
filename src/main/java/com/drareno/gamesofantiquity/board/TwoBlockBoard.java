/*
 * Makes a board that fills two side-by-side block positions and is placed, broken and used as one
 * piece. getStateForPlacement turns the board to the placer's horizontal direction and refuses the
 * spot unless the clockwise neighbour can be replaced. setPlacedBy then writes the second half
 * there with MAIN false. Only the MAIN half gets a block entity, through the subclass's
 * createBoard. mainPos leads from either half back to that half, playerWillDestroy clears the
 * partner half, and a server-side use hands off to the subclass's open.
 */
package com.drareno.gamesofantiquity.board;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A board two blocks wide. The main half holds the block entity at the board's position; the
 * second half lies at pos.relative(FACING.getClockWise()), where the renderers' local x runs.
 */
public abstract class TwoBlockBoard extends Block implements EntityBlock {
    /**
     * The placer's horizontal direction. Turning it clockwise gives the step from the main half to
     * the second half.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * True on the clicked half that owns the block entity, false on the partner half that
     * setPlacedBy writes.
     */
    public static final BooleanProperty MAIN = BooleanProperty.create("main");

    protected TwoBlockBoard(Properties properties) {
        super(properties);
        // MAIN starts true, so any state built from the default is a main half until setPlacedBy
        // writes the partner.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(MAIN, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // setValue on FACING or MAIN works only for properties that are registered here.
        builder.add(FACING, MAIN);
    }

    /** Faces the placing player's direction, and needs room for the second half. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking EAST gets FACING EAST, and its clockwise turn SOUTH puts the
        // second half at z+1.
        Direction facing = context.getHorizontalDirection();
        BlockPos second = context.getClickedPos().relative(facing.getClockWise());
        // Returning null refuses the placement, so a board is never left without room for its
        // second half.
        if (!context.getLevel().getBlockState(second).canBeReplaced(context)) {
            // Refused spot: the clockwise neighbour cannot be replaced.
            return null;
        }
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // The copy keeps FACING but has MAIN false, so newBlockEntity gives it no entity and
        // otherHalf leads back to the clicked position.
        level.setBlock(otherHalf(pos, state), state.setValue(MAIN, false), UPDATE_ALL);
    }

    /** Breaking either half removes the other. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos other = otherHalf(pos, state);
        // The block check leaves an unrelated block alone if the partner is already gone.
        if (level.getBlockState(other).getBlock() == this) {
            level.removeBlock(other, false);
        }
        // The state returned here goes on to the normal destruction of pos itself.
        return state;
    }

    /** Using either half with an empty hand opens the board's screen for that player. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        // Only the server opens the board, and only for a ServerPlayer. The client still returns
        // SUCCESS, so the use counts as handled on both sides.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            open(level, pos, state, serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the main half holds game state. The second half returns null and relies on mainPos
        // to reach the main half's entity.
        return state.getValue(MAIN) ? createBoard(pos, state) : null;
    }

    /**
     * Called only for the MAIN half, with that half's own position.
     */
    protected abstract BlockEntity createBoard(BlockPos pos, BlockState state);

    /**
     * Called on the server with the half that was used, which may be either half, so
     * implementations resolve the main half themselves.
     */
    protected abstract void open(Level level, BlockPos pos, BlockState state, ServerPlayer player);

    /** The position of the half that holds the block entity, from either half. */
    protected static BlockPos mainPos(BlockPos pos, BlockState state) {
        // Example: FACING EAST puts the second half at z+1. The counter-clockwise turn of EAST is
        // NORTH, so z-1 leads back to the main half.
        return state.getValue(MAIN) ? pos : pos.relative(state.getValue(FACING).getCounterClockWise());
    }

    private static BlockPos otherHalf(BlockPos pos, BlockState state) {
        Direction toSecond = state.getValue(FACING).getClockWise();
        // From the main half it steps clockwise; from the second half it steps the opposite way,
        // so each half finds the other.
        return state.getValue(MAIN) ? pos.relative(toSecond) : pos.relative(toSecond.getOpposite());
    }
}
