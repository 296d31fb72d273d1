package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import melbelor.B3M.B3M_Core;
import melbelor.B3M.core.B3M_LoadingPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.Entity;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The start: does the game's part with the stand-in game of stubs/. Arguments [worldTime]
 * [language], 0 and en_us by default. It loads the mod, renders a frame with the clock, prints the
 * F3 screen's lines, then types each line of standard input in chat: a line ending in a tab prints
 * its completions, any other runs as a command.
 */
public class B3M_Start {

	/** GuiScreen as the coremod's transformer rewrote it, in a class loader of its own. */
	public static Class<?> patchedGuiScreen;

	/**
	 * The frame is posted while F3 is still off, as GameSettings starts; the flag is set only for
	 * the debug text after it.
	 */
	public static void main(String[] args) throws Exception {
		// A first argument that is not a whole number throws NumberFormatException before anything
		// loads.
		Minecraft mc = load(args.length > 0 ? Long.parseLong(args[0]) : 0L, args.length > 1 ? args[1] : "en_us");
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
		mc.field_71474_y.field_74330_P = true;
		RenderGameOverlayEvent.Text debug = debugScreen();
		System.out.println("F3 left:\n  " + String.join("\n  ", debug.getLeft()));
		System.out.println("F3 right:\n  " + String.join("\n  ", debug.getRight()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Runs until standard input ends; an empty line still goes to chat.
		for (String line; (line = in.readLine()) != null;) {
			chat(line);
		}
	}

	/** Creates the client, its worlds and player, and loads the mod as FML does. */
	public static Minecraft load(long worldTime, String language) throws Exception {
		// Opens a hidden OpenGL window, so this throws where GLFW finds no display.
		Minecraft mc = new Minecraft(1920, 1080);
		mc.field_71474_y.field_74363_ab = language;
		// Both worlds share seed 12345 and the start time, which the F3 lines and the tests
		// expect.
		mc.integratedServer = new IntegratedServer(new WorldServer(12345L, worldTime));
		mc.field_71441_e = new WorldClient(12345L, worldTime);
		mc.renderViewEntity = new Entity();
		// Yaw 200 gives floor(200 / 90 + 0.5) & 3 = 2, north.
		mc.renderViewEntity.field_70177_z = 200F;
		mc.renderViewEntity.field_70125_A = 10F;
		// A language with no file leaves the language map as it was.
		InputStream lang = B3M_Start.class.getResourceAsStream("/assets/B3M/lang/" + language + ".lang");
		if (lang != null) {
			LanguageMap.inject(lang);
		}

		// launchwrapper's part: the coremod's transformer rewrites GuiScreen as it is loaded
		IClassTransformer transformer = (IClassTransformer)Class.forName(new B3M_LoadingPlugin().getASMTransformerClass()[0]).newInstance();
		final String name = GuiScreen.class.getName();
		// Paths.get needs the class as a file on disk; inside a jar it throws
		// FileSystemNotFoundException.
		final byte[] patched = transformer.transform(name, name, Files.readAllBytes(Paths.get(GuiScreen.class.getResource("GuiScreen.class").toURI())));
		// defineClass skips the parent, so this is a second GuiScreen under the same name;
		// GuiScreen used elsewhere stays unpatched.
		patchedGuiScreen = new ClassLoader(B3M_Start.class.getClassLoader()) {
			Class<?> define() {
				return defineClass(name, patched, 0, patched.length);
			}
		}.define();

		// FML's part: the instance, the client's proxy, then the lifecycle methods
		Class<?> modClass = B3M_Core.class;
		Object mod = modClass.newInstance();
		// getFields sees only public fields, and set(null, ...) needs them static, as both are.
		for (Field field : modClass.getFields()) {
			if (field.isAnnotationPresent(Mod.Instance.class)) {
				field.set(null, mod);
			}else if (field.isAnnotationPresent(SidedProxy.class)) {
				// The client proxy needs a public constructor without arguments.
				field.set(null, Class.forName(field.getAnnotation(SidedProxy.class).clientSide()).newInstance());
			}
		}
		String modid = modClass.getAnnotation(Mod.class).modid();
		// Gives config/B3M.cfg under the working directory, the file the test deletes.
		lifecycle(mod, new FMLPreInitializationEvent(new File("config", modid + ".cfg"), Side.CLIENT));
		// Only after preInit: the patched answer follows the mod's pauseGame, which is null
		// before.
		System.out.println("An open screen pauses the game: " + patchedGuiScreen.getMethod("doesGuiPauseGame").invoke(patchedGuiScreen.newInstance()));
		lifecycle(mod, new FMLInitializationEvent());
		// Registers /gettime on the integrated server, whose command handler chat uses.
		lifecycle(mod, new FMLServerStartingEvent(mc.integratedServer));
		// Posted after init, so handlers registered there see one end of tick.
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		return mc;
	}

	/** Calls the mod's @Mod.EventHandler methods that take this event. */
	private static void lifecycle(Object mod, Object event) throws Exception {
		for (Method method : mod.getClass().getMethods()) {
			// An annotated method without parameters would throw here; the event class must match
			// exactly, and a subclass does not.
			if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
				method.invoke(mod, event);
			}
		}
	}

	/** Posts the F3 screen's text event with the game's usual lines, and returns it. */
	public static RenderGameOverlayEvent.Text debugScreen() {
		// Mutable lists, since handlers add lines; the test finds its place by "Looking at" and "3
		// mods loaded".
		RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text(new ArrayList<String>(Arrays.asList(
				"Minecraft 1.12.2 (1.12.2/forge)", "60 fps (0 chunk updates)", "", "XYZ: 0.500 / 64.000 / 0.500",
				"Facing: north (Towards negative Z) (-160.0 / 10.0)", "Biome: Plains",
				"Local Difficulty: 2.25 // 0.00 (Day 1)", "Looking at: 1 64 2")),
				new ArrayList<String>(Arrays.asList("Java: 1.8.0_51 64bit", "Mem: 20% 410/2048MB", "",
				"3 mods loaded, 3 mods active", "Powered by Forge 14.23.5.2847")));
		MinecraftForge.EVENT_BUS.post(event);
		return event;
	}

	/** The player types a line in chat. */
	public static void chat(String line) {
		// Only after load: with no view entity or server this throws.
		Entity player = Minecraft.func_71410_x().func_175606_aa();
		CommandHandler commands = Minecraft.func_71410_x().func_71401_C().getCommandManager();
		if (line.endsWith("\t")) {
			// The tab is cut off, and the completions print as a list, such as [local].
			System.out.println(commands.getTabCompletions(player, line.substring(0, line.length() - 1)));
		}else {
			commands.executeCommand(player, line);
		}
	}
}
