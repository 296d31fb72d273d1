/*
 * Server command /gettime that sends the sender a world time as a chat message. By default this is
 * the time of the server's first world; with the argument local it is the client world's time,
 * provided server.func_71262_S() is false.
 */
package melbelor.B3M;

import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.client.FMLClientHandler;

public class CommandGetTime extends CommandBase {

	@Override
    public String func_71517_b() {
        return "gettime";
	}
	
    /**
     * Lets any sender run the command.
     */
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return true;
    }
	
    @Override
    public int func_82362_a() {
        return 0;
    }
	
    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/gettime <server|local>";
    }

    @Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender,
			String[] args) {
		if(args.length > 0) {
			if(args[0].equals("server")) {
				getTime(server, sender, "server");
				return;
			}else if(args[0].equals("local")) {
				getTime(server, sender, "local");
				return;
			}
		}
		// No argument, or an unknown one, falls back to server mode.
		getTime(server, sender, "server");
	}
	
    @Override
	public List func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
			BlockPos pos) {
		// Completes only the first argument, offering server and local.
		return args.length == 1 
				? func_71530_a(args, new String[] {"server", "local"}) 
				: null;
	}
	
    protected void getTime(MinecraftServer server, ICommandSender sender, String mode) {
    	long worldTime = 0L;
    	// Local mode reads the client's world through FMLClientHandler. In every other case,
    	// including a null mode, the server's world at index 0 is read.
    	if (mode != null && mode.equals("local") && !server.func_71262_S()) {
    		worldTime = FMLClientHandler.instance().getClient().field_71441_e.func_72912_H().func_76073_f();
    		sender.func_145747_a(new TextComponentString("[B3M] Local time: " + worldTime));
    	}else {
    		worldTime = server.field_71305_c[0].func_72820_D();
    		sender.func_145747_a(new TextComponentString("[B3M] Server time: " + worldTime));    		
    	}
    }

}
