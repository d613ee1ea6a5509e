/*
 * Keeps Create pipe networks pressurised from auto-extracting sources without a real pump.
 * tryPressurize records each source face per level. At most every INTERVAL ticks, and only when
 * the connection lacks pressure, distribute maps the pipes breadth-first, search prunes branches
 * that reach no endpoint, and pressure is added along the rest. onLevelTick drops sources unseen
 * for over two intervals and lets Create re-propagate their pipe.
 */
package net.veldevia.mixcpipes;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Feeds an active auto-extracting pipe system like an invisible pump.
 *
 * <p>Fixed pressure is injected into the connected pipe network and released
 * again once the source has not been seen for a while.
 */
@EventBusSubscriber(modid = MIxCreatePipesAutoExtractFluidsCompat.MODID)
public final class VirtualPump {

    private static final float PRESSURE = 64.0f;
    /**
     * Ticks between checks for one source and between expiry sweeps; a source unseen for over 40
     * ticks is released.
     */
    private static final int INTERVAL = 20;

    /**
     * Inner keys are the face on the source block that points into the pipe; weak level keys let
     * unloaded levels be collected.
     */
    private static final Map<Level, Map<BlockFace, Source>> SOURCES = new WeakHashMap<>();

    private VirtualPump() {}

    /**
     * Callers must keep calling while extraction runs; once the calls stop, onLevelTick releases
     * the source.
     */
    public static void tryPressurize(Level level, BlockPos pipePos, Direction pipeSide) {
        if (level.isClientSide)
            return;

        FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, pipePos);
        if (pipe == null)
            return;

        PipeConnection connection = pipe.getConnection(pipeSide);
        if (connection == null)
            return;

        long now = level.getGameTime();
        // Example: a pipe at P drawing from its north side gives a face at P.north facing south.
        BlockFace start = new BlockFace(pipePos.relative(pipeSide), pipeSide.getOpposite());
        Source source = SOURCES.computeIfAbsent(level, ignored -> new HashMap<>())
                .computeIfAbsent(start, ignored -> new Source());
        source.seen = now;

        // checked starts at -20, so the first call at any non-negative game time passes.
        if (now - source.checked < INTERVAL)
            return;
        source.checked = now;

        // Only reapply pressure when the connection currently has none.
        if (connection.getPressure().getFirst() <= 0)
            distribute(level, start);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        if (level.isClientSide || level.getGameTime() % INTERVAL != 0)
            return;

        Map<BlockFace, Source> sources = SOURCES.get(level);
        if (sources == null)
            return;

        long now = level.getGameTime();
        sources.entrySet().removeIf(entry -> {
            // A source is kept while seen within the last 40 ticks; older sources release their
            // pipe and are removed.
            if (now - entry.getValue().seen <= INTERVAL * 2L)
                return false;

            release(level, entry.getKey().getConnectedPos());
            return true;
        });
    }

    private static void release(Level level, BlockPos pipePos) {
        // Skips positions that are unloaded or no longer hold a pipe.
        if (level.isLoaded(pipePos) && FluidPropagator.getPipe(level, pipePos) != null)
            FluidPropagator.propagateChangedPipe(level, pipePos, level.getBlockState(pipePos));
    }

    /**
     * Records each pipe's distance and whether each connected side is inbound (true, toward the
     * source) or outbound (false); ends collects the faces where flow stops.
     */
    private static void distribute(Level level, BlockFace start) {
        BlockPos origin = start.getPos();
        BlockPos first = start.getConnectedPos();
        Map<BlockPos, Node> nodes = new HashMap<>();
        Set<BlockFace> ends = new HashSet<>();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        int range = FluidPropagator.getPumpRange();

        // The source block is at distance 0 with one outbound side; the first pipe is at distance
        // 1 with that side inbound.
        node(nodes, origin, 0).faces().put(start.getFace(), false);
        node(nodes, first, 1).faces().put(start.getOppositeFace(), true);
        frontier.add(first);

        while (!frontier.isEmpty()) {
            BlockPos pos = frontier.poll();
            if (!level.isLoaded(pos) || !visited.add(pos))
                continue;

            FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, pos);
            if (pipe == null)
                continue;

            Node node = nodes.get(pos);
            for (Direction side : FluidPropagator.getPipeConnections(level.getBlockState(pos), pipe)) {
                BlockFace face = new BlockFace(pos, side);
                BlockPos next = face.getConnectedPos();
                if (!level.isLoaded(next) || face.isEquivalent(start))
                    continue;

                if (isEndpoint(level, face)) {
                    node.faces().put(side, false);
                    ends.add(face);
                    continue;
                }

                FluidTransportBehaviour nextPipe = FluidPropagator.getPipe(level, next);
                // Pumps and already expanded pipes are not entered, so outbound links always lead
                // to unexpanded pipes and form no cycles.
                if (nextPipe == null || nextPipe.blockEntity instanceof PumpBlockEntity || visited.contains(next))
                    continue;

                node.faces().put(side, false);
                // With a range of 16, a pipe at distance 15 makes this face an end rather than
                // queuing a pipe at distance 16.
                if (node.distance() + 1 >= range) {
                    ends.add(face);
                    continue;
                }

                node(nodes, next, node.distance() + 1).faces().put(side.getOpposite(), true);
                frontier.add(next);
            }
        }

        Map<Integer, Set<BlockFace>> valid = new HashMap<>();
        // Starts at the origin facing away from the pipe, so the only face followed is the one
        // into the first pipe.
        search(nodes, ends, valid, new BlockFace(origin, start.getOppositeFace()));
        for (Set<BlockFace> faces : valid.values()) {
            // Example: a pipe with one inbound and two outbound faces gives a set of three, so
            // each face gets 64 / 2 = 32; a straight pipe's two faces each get 64.
            float pressure = PRESSURE / Math.max(1, faces.size() - 1);
            for (BlockFace face : faces) {
                if (face.getPos().equals(origin))
                    continue;

                FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, face.getPos());
                if (pipe != null) {
                    pipe.addPressure(face.getFace(), nodes.get(face.getPos()).faces().get(face.getFace()), pressure);
                }
            }
        }
    }

    /** Keeps only branches which lead to an endpoint, grouped by distance. */
    private static boolean search(Map<BlockPos, Node> nodes, Set<BlockFace> ends, Map<Integer, Set<BlockFace>> valid,
                                  BlockFace current) {
        // Returns true when an outbound side reaches an end, either directly or through later
        // pipes; each such side and the entry face are added under this node's distance.
        Node node = nodes.get(current.getPos());
        if (node == null)
            return false;

        boolean found = false;
        for (Direction direction : Iterate.directions) {
            Boolean inbound = node.faces().get(direction);
            if (direction == current.getFace() || inbound == null)
                continue;

            BlockFace face = new BlockFace(current.getPos(), direction);
            if (ends.contains(face) || (!inbound && search(nodes, ends, valid,
                    new BlockFace(face.getConnectedPos(), direction.getOpposite())))) {
                valid.computeIfAbsent(node.distance(), ignored -> new HashSet<>()).add(face);
                found = true;
            }
        }
        if (found)
            valid.computeIfAbsent(node.distance(), ignored -> new HashSet<>()).add(current);
        return found;
    }

    /**
     * A pump on the same axis ends flow unless it points back at this pipe; a pipe able to take
     * flow from this side does not; a fluid handler on that side does; otherwise Create's open-end
     * check decides.
     */
    private static boolean isEndpoint(Level level, BlockFace face) {
        BlockPos pos = face.getConnectedPos();
        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);

        if (PumpBlock.isPump(state) && blockEntity instanceof PumpBlockEntity) {
            Direction facing = state.getValue(PumpBlock.FACING);
            if (facing.getAxis() == face.getFace().getAxis())
                return facing != face.getOppositeFace();
        }

        FluidTransportBehaviour pipe = FluidPropagator.getPipe(level, pos);
        if (pipe != null && pipe.canHaveFlowToward(state, face.getOppositeFace()))
            return false;

        if (blockEntity != null && level.getCapability(Capabilities.FluidHandler.BLOCK, pos,
                face.getOppositeFace()) != null)
            return true;
        return FluidPropagator.isOpenEnd(level, face.getPos(), face.getFace());
    }

    /**
     * The first distance given to a position is kept.
     */
    private static Node node(Map<BlockPos, Node> nodes, BlockPos pos, int distance) {
        return nodes.computeIfAbsent(pos, ignored -> new Node(distance, new EnumMap<>(Direction.class)));
    }

    /**
     * Game times of the latest tryPressurize call and of the last pressure check.
     */
    private static final class Source {
        long seen;
        long checked = -INTERVAL;
    }

    /**
     * Sides absent from faces have no link in the mapped network.
     */
    private record Node(int distance, Map<Direction, Boolean> faces) {}
}
