// Stand-in for Minecraft's level: blocks and block entities by position, and a game clock.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level {
    /** Every other block here stands with its block entity. */
    private static final BlockState AIR = new BlockState(new Block());

    public final boolean isClientSide;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private long gameTime;

    public Level(boolean isClientSide) { this.isClientSide = isClientSide; }
    public long getGameTime() { return gameTime; }
    public void tick() { gameTime++; }
    /**
     * Always true, unlike Minecraft's check of loaded chunks.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity blockEntity) { blockEntities.put(blockEntity.getBlockPos(), blockEntity); }

    public BlockState getBlockState(BlockPos pos) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? AIR : blockEntity.getBlockState();
    }

    /**
     * Ignores context; returns the block entity if of the capability's type, not registered
     * providers.
     */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.typeClass().isInstance(getBlockEntity(pos)) ? capability.typeClass().cast(getBlockEntity(pos)) : null;
    }
}
