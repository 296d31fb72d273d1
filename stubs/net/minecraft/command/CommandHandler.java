// Stand-in for net.minecraft.command.CommandHandler of Minecraft 1.12.2: the server's commands, run and completed from a typed line.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandHandler {

	private final MinecraftServer server;
	private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

	public CommandHandler(MinecraftServer server) {
		this.server = server;
	}

	public void registerCommand(ICommand command) {
		commands.put(command.func_71517_b(), command);
	}

	/** Runs a typed line such as "/gettime local" for the sender. */
	public void executeCommand(ICommandSender sender, String line) {
		String[] words = words(line);
		ICommand command = commands.get(words[0]);
		if (command == null) {
			sender.func_145747_a(new TextComponentString("Unknown command: " + words[0]));
		}else if (!command.func_184882_a(server, sender)) {
			sender.func_145747_a(new TextComponentString("You do not have permission to use this command"));
		}else {
			command.func_184881_a(server, sender, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/** The completions of a typed line's last word, none when the command is unknown. */
	public List<String> getTabCompletions(ICommandSender sender, String line) {
		String[] words = words(line);
		// A one-word line goes to the command in this stub; the game completes command names
		// instead.
		ICommand command = commands.get(words[0]);
		List<String> completions = command == null ? null
				: command.func_184883_a(server, sender, Arrays.copyOfRange(words, 1, words.length), null);
		return completions == null ? new ArrayList<String>() : completions;
	}

	private static String[] words(String line) {
		return (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
	}
}
