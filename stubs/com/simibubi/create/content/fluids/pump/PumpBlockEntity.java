// Stand-in for Create's mechanical pump block entity.
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class PumpBlockEntity extends SmartBlockEntity {
    public PumpBlockEntity(BlockPos pos, BlockState state, Direction... connections) {
        super(pos, state, connections);
    }
}
