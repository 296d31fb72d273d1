// Stand-in for net.minecraft.util.math.BlockPos of Minecraft 1.12.2: a block's place, here only a parameter type.
package net.minecraft.util.math;

public class BlockPos {
}
