// Stand-in for catnip's face of a block.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockFace(BlockPos pos, Direction face) {
    public BlockPos getPos() { return pos; }
    public Direction getFace() { return face; }
    public Direction getOppositeFace() { return face.getOpposite(); }
    public BlockPos getConnectedPos() { return pos.relative(face); }

    /** The same face, or it seen from the connected block. */
    public boolean isEquivalent(BlockFace other) {
        return equals(other) || other.pos.equals(getConnectedPos()) && other.face == getOppositeFace();
    }
}
