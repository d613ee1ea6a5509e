// Stand-in for Create's fluid network helpers.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidPropagator {
    private FluidPropagator() {}

    /**
     * Fixed at 16 here; Create reads the pump range from its server config.
     */
    public static int getPumpRange() { return 16; }

    public static FluidTransportBehaviour getPipe(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof SmartBlockEntity blockEntity ? blockEntity.fluidTransport : null;
    }

    public static List<Direction> getPipeConnections(BlockState state, FluidTransportBehaviour pipe) {
        return Arrays.stream(Direction.values()).filter(side -> pipe.canHaveFlowToward(state, side)).toList();
    }

    /**
     * Any position without a block entity is open here; Create inspects the block there.
     */
    public static boolean isOpenEnd(Level level, BlockPos pos, Direction side) {
        return level.getBlockEntity(pos.relative(side)) == null;
    }

    /** No pump feeds the network here, so the pressure of every pipe joined to this one is wiped. */
    public static void propagateChangedPipe(Level level, BlockPos pos, BlockState state) {
        wipe(level, pos, new HashSet<>());
    }

    private static void wipe(Level level, BlockPos pos, Set<BlockPos> seen) {
        FluidTransportBehaviour pipe = getPipe(level, pos);
        if (pipe == null || !seen.add(pos))
            return;
        for (Direction side : getPipeConnections(level.getBlockState(pos), pipe)) {
            pipe.getConnection(side).wipePressure();
            wipe(level, pos.relative(side), seen);
        }
    }
}
