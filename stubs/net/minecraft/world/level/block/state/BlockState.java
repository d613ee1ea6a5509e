// Stand-in for Minecraft's block state: a block and its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public BlockState(Block block) { this(block, Map.of()); }
    public Block getBlock() { return block; }
    /**
     * A missing property gives null here; Minecraft throws.
     */
    public <T> T getValue(Property<T> property) { return property.type().cast(values.get(property)); }
}
