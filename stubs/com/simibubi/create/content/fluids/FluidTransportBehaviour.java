// Stand-in for Create's pipe behaviour: a connection with its pressure on each joined side.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTransportBehaviour {
    public final SmartBlockEntity blockEntity;
    private final Map<Direction, PipeConnection> connections = new EnumMap<>(Direction.class);

    public FluidTransportBehaviour(SmartBlockEntity blockEntity, Direction... sides) {
        this.blockEntity = blockEntity;
        for (Direction side : sides)
            connections.put(side, new PipeConnection());
    }

    public PipeConnection getConnection(Direction side) { return connections.get(side); }
    /**
     * Ignores the state: the sides are fixed by the constructor, while Create leaves this
     * abstract.
     */
    public boolean canHaveFlowToward(BlockState state, Direction side) { return connections.containsKey(side); }
    public void addPressure(Direction side, boolean inbound, float pressure) { connections.get(side).addPressure(inbound, pressure); }
}
