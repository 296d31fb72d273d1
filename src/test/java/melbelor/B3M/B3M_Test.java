/*
 * Loads the mod once through B3M_Start.load and then checks its parts against the stub game: the
 * config file, the clock drawn on a frame, the F3 lines, the gettime command, the sky maths,
 * tickScale and the coremod's patch. All tests share one Minecraft and one B3M_Core, so each test
 * that changes a setting, the world time or the language puts it back in a finally block, because
 * JUnit does not fix the order of the tests.
 */
package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import example.B3M_Start;
import melbelor.B3M.core.B3M_LoadingPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mod, loaded once as the start loads it, at tick 18500 in en_us; config/ is under target/. */
public class B3M_Test {

	/**
	 * The same path load builds from the modid, new File("config", "B3M.cfg"), so the tests read
	 * the file preInit writes.
	 */
	private static final File CONFIG = new File("config", "B3M.cfg");
	private static Minecraft mc;
	private static B3M_Core core;

	@BeforeClass
	public static void load() throws Exception {
		// Deleting the file first makes preInit write every default again, so the test of the
		// file's keys does not depend on an earlier run.
		CONFIG.delete();
		mc = B3M_Start.load(18500L, "en_us");
		core = B3M_Core.getInstance();
	}

	/** What the code prints to standard output while it runs. */
	private static String printed(Runnable code) throws UnsupportedEncodingException {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush is on and the old stream comes back in finally, so even code that throws does
		// not leave System.out captured.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			code.run();
		}finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	private static String renderFrame() throws UnsupportedEncodingException {
		// F3 is switched off and the time set back to 18500 so each frame starts from the same
		// state whatever ran before.
		mc.field_71474_y.field_74330_P = false;
		mc.field_71441_e.func_72912_H().setWorldTime(18500L);
		return printed(() -> MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL)));
	}

	@Test
	public void preInitWritesEveryKeyAndReadsTheFileBack() throws Exception {
		String text = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		for (String key : new String[] {"showClock=yes", "showTimeLabel=yes", "showDay=yes", "showDayOfYear=no", "systemTime=no",
				"showDate=yes", "seasonLength=91.25", "startYear=1", "timeMultiplier=1", "horizontalPixel=2", "verticalPixel=2",
				"textSize=1.0", "sunSize=30.0", "moonSize=20.0", "pauseGame=yes"}) {
			// The key is matched with its line's end, so startYear=1 cannot match a longer value
			// such as startYear=10.
			assertTrue(key, text.contains(key + "\n"));
		}
		try {
			Files.write(CONFIG.toPath(), text.replace("startYear=1", "startYear=2000").getBytes(StandardCharsets.UTF_8));
			core.preInit(new FMLPreInitializationEvent(CONFIG, Side.CLIENT));
			// preInit reads the edited file back rather than keeping its defaults.
			assertEquals(2000, core.startYear);
		}finally {
			Files.write(CONFIG.toPath(), text.getBytes(StandardCharsets.UTF_8));
			// The file and the fields are restored by a second preInit, which also resets
			// tickScale to 1 / timeMultiplier.
			core.preInit(new FMLPreInitializationEvent(CONFIG, Side.CLIENT));
		}
	}

	@Test
	public void clockDrawsTimeDayAndDate() throws Exception {
		// Tick 18500 is 500 ticks past midnight (18000) at 1000 ticks an hour, so 0:30; (18500 +
		// 6000) / 24000 is past 1, so day 2 and 2 January.
		assertEquals("[2.0, 2.0] #ffe000 Time \u00a7f0:30 \u00a7r- Day\u00a7f 2\n[2.0, 12.0] #ffe000 \u00a7f2 January 0001\n", renderFrame());
	}

	@Test
	public void clockDateInRussianFromStartYear() throws Exception {
		try {
			LanguageMap.inject(B3M_Start.class.getResourceAsStream("/assets/B3M/lang/ru_ru.lang"));
			mc.field_71474_y.field_74363_ab = "ru_ru";
			core.startYear = 2000;
			// The month name comes from ru_ru.lang and the year from startYear.
			assertTrue(renderFrame().contains("\u00a7f2 \u044f\u043d\u0432\u0430\u0440\u044f 2000\n"));
		}finally {
			LanguageMap.inject(B3M_Start.class.getResourceAsStream("/assets/B3M/lang/en_us.lang"));
			mc.field_71474_y.field_74363_ab = "en_us";
			core.startYear = 1;
		}
	}

	@Test
	public void clockPastTheRightEdgeIsPulledBack() throws Exception {
		try {
			core.horizontalPixel = 5000;
			// 1920 px at scale 2, less 17 characters of 6 px, less 2
			assertTrue(renderFrame().startsWith("[856.0, 2.0] "));
		}finally {
			core.horizontalPixel = 2;
		}
	}

	@Test
	public void debugScreenGetsTheModsLines() {
		mc.field_71441_e.func_72912_H().setWorldTime(18500L);
		mc.field_71474_y.field_74330_P = true;
		RenderGameOverlayEvent.Text event = B3M_Start.debugScreen();
		mc.field_71474_y.field_74330_P = false;
		List<String> left = event.getLeft();
		// The mod's lines are found relative to "Looking at", since they come after it.
		int looking = left.indexOf("Looking at: 1 64 2");
		assertEquals("Seed: 12345", left.get(looking + 1));
		assertEquals("Time: 00:30 (18500) Day: 2", left.get(looking + 3));
		assertEquals("Multiplier: 1 (1.0)", left.get(looking + 4));
		assertTrue(left.get(looking + 5).startsWith("CelestialAngle: "));
		assertTrue(left.get(looking + 6).startsWith("SunDeclination: "));
		assertEquals("", left.get(left.size() - 1));
		assertEquals(String.format("Facing: NORTH (Towards negative Z) (%.2f / %.1f)", 20F, -10F), left.get(4));
		assertEquals("Local Difficulty: 2.25 / 0.00", left.get(6));
		List<String> right = event.getRight();
		// The right column gets the @Mod name and version two lines below the mods count.
		assertEquals("B3M 1.12.2-01", right.get(right.indexOf("3 mods loaded, 3 mods active") + 2));
	}

	@Test
	public void getTimeAnswersServerOrLocalTime() throws Exception {
		try {
			mc.field_71441_e.func_72912_H().setWorldTime(100L);
			assertEquals("[CHAT] [B3M] Server time: 18500\n[CHAT] [B3M] Local time: 100\n[CHAT] [B3M] Server time: 18500\n[local]\n",
					printed(() -> {
						// The server world is still at 18500 from load while the client world is
						// at 100; an unknown argument such as soon falls back to server time, and
						// a trailing tab prints the completions of lo.
						B3M_Start.chat("/gettime");
						B3M_Start.chat("/gettime local");
						B3M_Start.chat("/gettime soon");
						B3M_Start.chat("/gettime lo\t");
					}));
		}finally {
			mc.field_71441_e.func_72912_H().setWorldTime(18500L);
		}
		MinecraftServer dedicated = new MinecraftServer(new WorldServer(0L, 777L));
		core.serverStarting(new FMLServerStartingEvent(dedicated));
		// On a server that is not the integrated one, even "local" answers with the server's time.
		assertEquals("[CHAT] [B3M] Server time: 777\n",
				printed(() -> dedicated.getCommandManager().executeCommand(mc.func_175606_aa(), "/gettime local")));
	}

	@Test
	public void celestialAngleAndSeasonVector() {
		assertEquals(0F, core.calculateCelestialAngle(6000L, 0F), 1e-6F);
		assertEquals(0.5F, core.calculateCelestialAngle(18000L, 0F), 1e-6F);
		// At tick 0 the day is 0.25 of a 365-day year, so the cosine is just off 1, hence the
		// looser tolerance.
		assertEquals(-1F, core.getSeasonVector(0L), 1e-3F);
		// (91.25 * 2 * 24000 - 6000 + 6000) / 24000 is 182.5, half of 365, so -cos(pi) gives +1.
		assertEquals(1F, core.getSeasonVector((long)(91.25F * 2 * 24000) - 6000L), 1e-6F);
	}

	@Test
	public void tickScaleFollowsDaylightCycle() {
		try {
			core.timeMultiplier = 4;
			mc.field_71441_e.func_82736_K().setOrCreateGameRule("doDaylightCycle", "false");
			MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			assertEquals(0F, core.tickScale, 0F);
			mc.field_71441_e.func_82736_K().setOrCreateGameRule("doDaylightCycle", "true");
			MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			// With doDaylightCycle back on, tickScale is 1 / 4.
			assertEquals(0.25F, core.tickScale, 0F);
		}finally {
			core.timeMultiplier = 1;
			core.tickScale = 1F;
		}
	}

	@Test
	public void coremodPatchesWhetherAScreenPausesTheGame() throws Exception {
		try {
			core.pauseGame = "no";
			assertEquals(false, B3M_Start.patchedGuiScreen.getMethod("doesGuiPauseGame").invoke(B3M_Start.patchedGuiScreen.newInstance()));
		}finally {
			core.pauseGame = "yes";
		}
		IClassTransformer transformer = (IClassTransformer)Class.forName(new B3M_LoadingPlugin().getASMTransformerClass()[0]).newInstance();
		byte[] bytes = Files.readAllBytes(new File(GuiScreen.class.getResource("GuiScreen.class").toURI()).toPath());
		// A second transform of GuiScreen returns the very array it was given.
		assertSame(bytes, transformer.transform(GuiScreen.class.getName(), GuiScreen.class.getName(), bytes));
	}

	@Test
	public void timeRunsTimeMultiplierTimesSlower() {
		try {
			core.timeMultiplier = 3;
			WorldServer world = new WorldServer(0L, 0L);
			long time = 0L;
			for (world.totalWorldTime = 0L; world.totalWorldTime < 6L; world.totalWorldTime++) {
				time = core.tickS(world, time);
			}
			// With timeMultiplier 3, only totalWorldTime 0 and 3 of 0 to 5 divide by 3, so time
			// moves twice.
			assertEquals(2L, time);
		}finally {
			core.timeMultiplier = 1;
		}
		// 30000 + 24000 is 54000, less 54000 % 24000 (6000), gives 48000.
		assertEquals(48000L, core.getDawnTime(30000L));
	}
}
