/*
 * Drives VirtualPump as the game would, on stub blocks: tests lay pipes and fluid-handler tanks
 * east of a machine at the origin, then at() advances the clock, calls the mixin's handler by
 * reflection as MI's extraction would, and posts the level's tick end to VirtualPump's bus. Blocks
 * must be placed before the at() calls meant to see them.
 */
package net.veldevia.mixcpipes;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.veldevia.mixcpipes.mixin.MIInventoryMixin;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The tests, and the start in main, play NeoForge, Mixin and MI. */
class VirtualPumpTest {

    private static final IEventBus GAME_BUS = BusBuilder.builder().build();

    /**
     * JUnit builds a new instance per test, so each test starts at game time 0; the client test
     * swaps levels.
     */
    private Level level = new Level(false);

    /**
     * An IFluidHandler block entity, which the stub Level.getCapability hands out as the tank
     * ending a line.
     */
    private static final class Tank extends BlockEntity implements IFluidHandler {
        Tank(BlockPos pos) { super(pos, new BlockState(new Block())); }
    }

    static {
        // As NeoForge loads the mod.
        new MIxCreatePipesAutoExtractFluidsCompat(BusBuilder.builder().build(), new ModContainer());
        // VirtualPump's static handlers go on GAME_BUS, the bus at() posts tick ends to; the mod
        // constructor above got its own fresh bus.
        GAME_BUS.register(VirtualPump.class);
    }

    /** At that time the machine extracts through the mixin if it is on, then the level's tick ends. */
    private void at(long time, boolean extract) throws ReflectiveOperationException {
        // A time at or before the clock adds no tick, so repeated calls share that tick.
        while (level.getGameTime() < time)
            level.tick();
        // The private handler is found by its @Inject and called with the machine at the origin
        // extracting EAST, making WEST of the pipe at x = 1 the face toward it.
        for (Method handler : MIInventoryMixin.class.getDeclaredMethods())
            if (extract && handler.isAnnotationPresent(Inject.class) && handler.trySetAccessible())
                handler.invoke(new MIInventoryMixin(), level, new BlockPos(0, 0, 0), EAST, new CallbackInfo("", false));
        GAME_BUS.post(new LevelTickEvent.Post(level));
    }

    private void pipe(BlockPos pos, Direction... sides) {
        level.setBlockEntity(new SmartBlockEntity(pos, new BlockState(new Block()), sides));
    }

    private static BlockPos east(int x) { return new BlockPos(x, 0, 0); }

    private void assertPressure(float inbound, float outbound, BlockPos pos, Direction side) {
        // Fails with an exception if pos holds no pipe or no connection on that side.
        assertEquals(new Couple<>(inbound, outbound), FluidPropagator.getPipe(level, pos).getConnection(side).getPressure());
    }

    /** Pipes from the machine's east side up to x = last, and a tank past them. */
    private void lineToTank(int last) {
        for (int x = 1; x <= last; x++)
            pipe(east(x), WEST, EAST);
        level.setBlockEntity(new Tank(east(last + 1)));
    }

    @Test
    void loadsTheModAndItsMixin() throws Exception {
        String toml = Files.readString(Path.of("src/main/resources/META-INF/neoforge.mods.toml"));
        // The greedy leading .* makes this take the value of the last config = "..." entry; with
        // no match the whole toml comes back and the read fails.
        String mixins = Files.readString(Path.of("src/main/resources", toml.replaceAll("(?s).*config = \"(.+?)\".*", "$1")));
        // With no modId key, indexOf gives -1 and startsWith returns false.
        assertTrue(toml.startsWith("modId = \"" + MIxCreatePipesAutoExtractFluidsCompat.MODID, toml.indexOf("modId")));
        assertTrue(mixins.contains("\"package\": \"" + MIInventoryMixin.class.getPackageName() + "\"")
                && mixins.contains("\"" + MIInventoryMixin.class.getSimpleName() + "\""));
    }

    @Test
    void pressurizesEachFaceWithinThePumpRange() throws Exception {
        lineToTank(16);
        at(0, true);
        assertPressure(64, 0, east(1), WEST);
        // With the stub range of 16, pressure reaches the EAST face at x = 15 but not the pipe at
        // x = 16.
        assertPressure(0, 64, east(15), EAST);
        assertPressure(0, 0, east(16), WEST);
    }

    @Test
    void releasesASourceUnseenForMoreThanFortyTicks() throws Exception {
        lineToTank(1);
        at(0, true);
        at(40, false);
        assertPressure(64, 0, east(1), WEST);
        at(60, false);
        assertPressure(0, 0, east(1), WEST);
    }

    @Test
    void splitsAmongTheBranchesThatReachAnEnd() throws Exception {
        // Ends: east a pump pushing on, up an open end. None: north a pump pushing back, south a capped pipe.
        BlockPos north = new BlockPos(1, 0, -1);
        pipe(east(1), WEST, EAST, UP, NORTH, SOUTH);
        level.setBlockEntity(new PumpBlockEntity(east(2), new BlockState(new PumpBlock(), Map.of(PumpBlock.FACING, EAST)), WEST, EAST));
        level.setBlockEntity(new PumpBlockEntity(north, new BlockState(new PumpBlock(), Map.of(PumpBlock.FACING, SOUTH)), NORTH, SOUTH));
        level.setBlockEntity(new Tank(north.relative(NORTH)));
        pipe(new BlockPos(1, 0, 1), NORTH);
        at(0, true);
        // The 64 splits over the two branches that reach an end, east and up: 32 at the entry
        // face.
        assertPressure(32, 0, east(1), WEST);
        assertPressure(0, 0, east(1), NORTH);
        assertPressure(0, 0, new BlockPos(1, 0, 1), NORTH);
    }

    @Test
    void doesNothingOnTheClientWithoutAPipeOrTooSoon() throws Exception {
        level = new Level(true);
        lineToTank(1);
        at(0, true);
        assertPressure(0, 0, east(1), WEST);
        level = new Level(false);
        lineToTank(0);
        at(0, true);
        lineToTank(1);
        at(20, true);
        at(40, true);
        // Not added again while the connection still has pressure.
        assertPressure(64, 0, east(1), WEST);
        FluidPropagator.getPipe(level, east(1)).getConnection(WEST).wipePressure();
        // After the wipe, extraction at 59, 19 ticks after 40, adds nothing; at 60, 20 ticks
        // after, it restores 64.
        at(59, true);
        assertPressure(0, 0, east(1), WEST);
        at(60, true);
        assertPressure(64, 0, east(1), WEST);
    }

    /** The start: a machine feeds a tee, on to a tank and up into a capped pipe, for 40 ticks. */
    public static void main(String[] args) throws ReflectiveOperationException {
        VirtualPumpTest start = new VirtualPumpTest();
        BlockPos[] pipes = {east(1), east(2), new BlockPos(1, 1, 0)};
        start.lineToTank(2);
        start.pipe(pipes[0], WEST, EAST, UP);
        start.pipe(pipes[2], DOWN);
        for (int tick = 0; tick <= 100; tick++) {
            // Extraction runs on ticks 0 to 39; the printouts come at 39 and at 100, 61 ticks
            // after the last extraction.
            start.at(tick, tick < 40);
            for (BlockPos pos : pipes)
                for (Direction side : Direction.values())
                    if ((tick == 39 || tick == 100) && FluidPropagator.getPipe(start.level, pos).getConnection(side) != null)
                        System.out.println("tick " + tick + " " + pos + " " + side + " (inbound, outbound) "
                                + FluidPropagator.getPipe(start.level, pos).getConnection(side).getPressure());
        }
    }
}
