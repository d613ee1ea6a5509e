/*
 * Hooks the head of MI's autoExtractFluids and hands VirtualPump.tryPressurize the neighbouring
 * position on that side plus its face looking back at the machine; nothing is cancelled, so MI's
 * own extraction still runs afterwards.
 */
package net.veldevia.mixcpipes.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.veldevia.mixcpipes.VirtualPump;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** MI sees no fluid handler on a Create pipe, so the machine pumps into it. */
@Mixin(targets = "aztech.modern_industrialization.inventory.MIInventory", remap = false)
public class MIInventoryMixin {

    @Inject(method = "autoExtractFluids", at = @At("HEAD"))
    private void mixcpipes$autoExtractFluids(Level world, BlockPos pos, Direction direction, CallbackInfo ci) {
        VirtualPump.tryPressurize(world, pos.relative(direction), direction.getOpposite());
    }
}
