// Stand-in for net.minecraft.command.CommandBase of Minecraft 1.12.2: the base of a command.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {

	/** The permission level a sender needs; the stand-in has no operators, so it is not asked. */
	public int func_82362_a() {
		return 4;
	}

	/**
	 * Always true in this stub; the game checks the sender's permission level.
	 */
	public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
		return true;
	}

	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
		return Collections.emptyList();
	}

	/** The options that start with the last argument, ignoring case. */
	public static List<String> func_71530_a(String[] args, String... options) {
		String last = args[args.length - 1].toLowerCase(Locale.ROOT);
		List<String> matches = new ArrayList<String>();
		for (String option : options) {
			if (option.toLowerCase(Locale.ROOT).startsWith(last)) {
				matches.add(option);
			}
		}
		return matches;
	}
}
