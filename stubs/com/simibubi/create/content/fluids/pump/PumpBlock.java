// Stand-in for Create's mechanical pump block.
package com.simibubi.create.content.fluids.pump;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class PumpBlock extends Block {
    /** The side the pump pushes to. */
    public static final Property<Direction> FACING = new Property<>(Direction.class);

    public static boolean isPump(BlockState state) { return state.getBlock() instanceof PumpBlock; }
}
