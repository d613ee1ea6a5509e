// Stand-in for Create's block entity with behaviours: here its pipe.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SmartBlockEntity extends BlockEntity {
    /**
     * Every one has a pipe here, unlike Create's per-block behaviours.
     */
    public final FluidTransportBehaviour fluidTransport;

    public SmartBlockEntity(BlockPos pos, BlockState state, Direction... connections) {
        super(pos, state);
        fluidTransport = new FluidTransportBehaviour(this, connections);
    }
}
