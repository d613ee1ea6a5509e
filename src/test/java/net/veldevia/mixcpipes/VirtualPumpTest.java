package net.veldevia.mixcpipes;

import static net.minecraft.core.Direction.*;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.lang.reflect.Method;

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

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The start in main plays NeoForge, Mixin and MI. */
class VirtualPumpTest {

    private static final IEventBus GAME_BUS = BusBuilder.builder().build();

    private Level level = new Level(false);

    private static final class Tank extends BlockEntity implements IFluidHandler {
        Tank(BlockPos pos) { super(pos, new BlockState(new Block())); }
    }

    static {
        // As NeoForge loads the mod.
        new MIxCreatePipesAutoExtractFluidsCompat(BusBuilder.builder().build(), new ModContainer());
        GAME_BUS.register(VirtualPump.class);
    }

    /** At that time the machine extracts through the mixin if it is on, then the level's tick ends. */
    private void at(long time, boolean extract) throws ReflectiveOperationException {
        while (level.getGameTime() < time)
            level.tick();
        for (Method handler : MIInventoryMixin.class.getDeclaredMethods())
            if (extract && handler.isAnnotationPresent(Inject.class) && handler.trySetAccessible())
                handler.invoke(new MIInventoryMixin(), level, new BlockPos(0, 0, 0), EAST, new CallbackInfo("", false));
        GAME_BUS.post(new LevelTickEvent.Post(level));
    }

    private void pipe(BlockPos pos, Direction... sides) {
        level.setBlockEntity(new SmartBlockEntity(pos, new BlockState(new Block()), sides));
    }

    private static BlockPos east(int x) { return new BlockPos(x, 0, 0); }

    /** Pipes from the machine's east side up to x = last, and a tank past them. */
    private void lineToTank(int last) {
        for (int x = 1; x <= last; x++)
            pipe(east(x), WEST, EAST);
        level.setBlockEntity(new Tank(east(last + 1)));
    }

    /** The start: a machine feeds a tee, on to a tank and up into a capped pipe, for 40 ticks. */
    public static void main(String[] args) throws ReflectiveOperationException {
        VirtualPumpTest start = new VirtualPumpTest();
        BlockPos[] pipes = {east(1), east(2), new BlockPos(1, 1, 0)};
        start.lineToTank(2);
        start.pipe(pipes[0], WEST, EAST, UP);
        start.pipe(pipes[2], DOWN);
        for (int tick = 0; tick <= 100; tick++) {
            start.at(tick, tick < 40);
            for (BlockPos pos : pipes)
                for (Direction side : Direction.values())
                    if ((tick == 39 || tick == 100) && FluidPropagator.getPipe(start.level, pos).getConnection(side) != null)
                        System.out.println("tick " + tick + " " + pos + " " + side + " (inbound, outbound) "
                                + FluidPropagator.getPipe(start.level, pos).getConnection(side).getPressure());
        }
    }
}
