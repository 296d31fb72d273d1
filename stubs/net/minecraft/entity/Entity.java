// Stand-in for net.minecraft.entity.Entity of Minecraft 1.12.2: the player's look, and the chat it reads.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.text.ITextComponent;

public class Entity implements ICommandSender {

	/** Yaw: 0 faces south, 90 west, 180 north, 270 east. */
	public float field_70177_z;
	/** Pitch: positive looks down. */
	public float field_70125_A;

	/** The horizontal facing nearest the yaw. */
	public EnumFacing func_174811_aO() {
		EnumFacing[] horizontals = {EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.NORTH, EnumFacing.EAST};
		return horizontals[(int)Math.floor(field_70177_z / 90.0D + 0.5D) & 3];
	}

	/**
	 * Prints here; a plain Entity in the game ignores messages.
	 */
	public void func_145747_a(ITextComponent component) {
		System.out.println("[CHAT] " + component.func_150254_d());
	}
}
