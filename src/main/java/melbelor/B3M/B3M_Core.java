package melbelor.B3M;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import org.lwjgl.opengl.GL11;

/**
 * The mod: its settings, its lifecycle, and the time of day, season and sky maths that the HUD,
 * the F3 lines and the coremod's patches call.
 */
@Mod(modid = "B3M", name = "B3M", version = "1.12.2-01")
public class B3M_Core {

	/**
	 * Set by FML, or by B3M_Start, before preInit runs.
	 */
	@Mod.Instance("B3M")
	public static B3M_Core instance;
	@SidedProxy(clientSide = "melbelor.B3M.ClientProxy", serverSide = "melbelor.B3M.CommonProxy")
	public static CommonProxy proxy;
	/**
	 * Set only on the client; the sun methods read it and throw on a dedicated server.
	 */
	public static Minecraft mc;

	public String showClock;
	public String showTimeLabel;
	public String showDay;
	public String showDayOfYear;
	public String systemTime;
	public String showDate;
	public String pauseGame;
	/** Days a season; a year is four of them. */
	public float seasonLength;
	public int startYear;
	/** How many times slower time runs. */
	public int timeMultiplier;
	public int horizontalPixel;
	public int verticalPixel;
	public float textSize;
	public float sunSize;
	public float moonSize;
	/** The pace of time between ticks: 1 / timeMultiplier, or 0 while time stands. */
	public float tickScale;
	private final ResourceLocation sunTexture = new ResourceLocation("B3M", "textures/environment/sun.png");
	private final ResourceLocation moonTexture = new ResourceLocation("B3M", "textures/environment/moon_phases.png");

	public static B3M_Core getInstance() {
		return instance;
	}

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		if (event.getSide().isClient()) {
			mc = FMLClientHandler.instance().getClient();
		}
		Configuration config = new Configuration(event.getSuggestedConfigurationFile());
		config.load();
		String general = Configuration.CATEGORY_GENERAL;
		showClock = config.getString("showClock", general, "yes", "Draw the clock: yes or no");
		showTimeLabel = config.getString("showTimeLabel", general, "yes", "Write the label before the time: yes or no");
		showDay = config.getString("showDay", general, "yes", "Show the day after the time: yes or no");
		showDayOfYear = config.getString("showDayOfYear", general, "no", "Count the day within the year: yes or no");
		systemTime = config.getString("systemTime", general, "no", "Date by the calendar instead of the season length: yes or no");
		showDate = config.getString("showDate", general, "yes", "Draw the date under the time: yes or no");
		// The minimum of 1 keeps the year at least 4 days, so getSeasonVector never divides by
		// zero.
		seasonLength = config.getFloat("seasonLength", general, 91.25F, 1F, Float.MAX_VALUE, "Days a season; the date shows from 91.25 on");
		startYear = config.getInt("startYear", general, 1, Integer.MIN_VALUE, Integer.MAX_VALUE, "The year the world starts in");
		// The minimum of 1 keeps tickScale finite and the modulo in tickC and tickS nonzero.
		timeMultiplier = config.getInt("timeMultiplier", general, 1, 1, Integer.MAX_VALUE, "How many times longer a day lasts");
		horizontalPixel = config.getInt("horizontalPixel", general, 2, Integer.MIN_VALUE, Integer.MAX_VALUE, "The clock's distance from the left edge");
		verticalPixel = config.getInt("verticalPixel", general, 2, Integer.MIN_VALUE, Integer.MAX_VALUE, "The clock's distance from the top edge");
		textSize = config.getFloat("textSize", general, 1.0F, 0F, Float.MAX_VALUE, "The clock's text size");
		sunSize = config.getFloat("sunSize", general, 30F, 0F, Float.MAX_VALUE, "The sun's size in the sky");
		moonSize = config.getFloat("moonSize", general, 20F, 0F, Float.MAX_VALUE, "The moon's size in the sky");
		pauseGame = config.getString("pauseGame", general, "yes", "An open screen pauses the game: yes or no");
		// Saves only when keys were missing, so a first run writes every default.
		if (config.hasChanged()) {
			config.save();
		}
		// E.g. 4 gives 0.25. TickHandler sets it again each client tick.
		tickScale = 1F / timeMultiplier;
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		proxy.registerRenderers();
		proxy.init();
	}

	@Mod.EventHandler
	public void serverStarting(FMLServerStartingEvent event) {
		event.registerServerCommand(new CommandGetTime());
	}

	/**
	 * The sun's place in its daily turn, 0 at noon (tick 6000) and 0.5 at midnight (tick 18000),
	 * on the game's curve. Between ticks time moves at tickScale.
	 */
	public float calculateCelestialAngle(long worldTime, float partialTicks) {
		// The remainder is below 24000 and fits an int; a negative worldTime gives a negative
		// remainder, which the +1 below wraps once. 6000 gives 0.25 - 0.25 = 0, and 18000 gives
		// 0.5.
		float f = ((int)(worldTime % 24000L) + partialTicks * tickScale) / 24000F - 0.25F;
		if (f < 0F) {
			f++;
		}else if (f > 1F) {
			f--;
		}
		// The result moves f a third of the way to the cosine curve: at 0 and 0.5 both agree, so
		// noon and midnight stay put.
		float f1 = 1F - (float)((Math.cos(f * Math.PI) + 1D) / 2D);
		return f + (f1 - f) / 3F;
	}

	/** -1 on the year's first day (midwinter, 1 January), +1 half a year on. */
	public float getSeasonVector(long worldTime) {
		float yearLength = seasonLength * 4F;
		// The +6000 puts the day boundary at midnight: tick 0 is day 0.25, and (91.25 * 2 * 24000
		// - 6000 + 6000) / 24000 = 182.5 is half a year, giving +1.
		double day = (worldTime + 6000L) / 24000D % yearLength;
		return (float)-Math.cos(2D * Math.PI * day / yearLength);
	}

	/** The tilt of the sun's path for the season, in degrees. */
	public float getSunTilt(float partialTicks) {
		// Season vector -1 gives +23.44 on the year's first day.
		return -23.44F * getSeasonVector(mc.field_71441_e.func_72820_D());
	}

	public float getSunRotation(float partialTicks) {
		return calculateCelestialAngle(mc.field_71441_e.func_72820_D(), partialTicks) * 360F;
	}

	/** The client world's next time: a tick once in timeMultiplier ticks. */
	public long tickC(WorldClient world, long worldTime) {
		// Multiplier 3: counts 0 to 5 step at 0 and 3, so time gains 2.
		return world.func_82737_E() % timeMultiplier == 0L ? worldTime + 1L : worldTime;
	}

	/** The server world's next time: a tick once in timeMultiplier ticks. */
	public long tickS(WorldServer world, long worldTime) {
		return world.func_82737_E() % timeMultiplier == 0L ? worldTime + 1L : worldTime;
	}

	/** The time the players wake at after a night's sleep: the next day's tick 0 (06:00). */
	public long getDawnTime(long worldTime) {
		// 30000 gives 54000 - 6000 = 48000; an exact multiple such as 24000 gives a whole day on,
		// 48000.
		long time = worldTime + 24000L;
		return time - time % 24000L;
	}

	public void setSunDeclination(float partialTicks) {
		GL11.glRotatef(getSunTilt(partialTicks), 0F, 0F, 1F);
	}

	/** Turns the sky for the sun and moon with direction 1, and back with -1. */
	public void setSunRotation(float partialTicks, int direction) {
		// A direction other than 1 or -1 scales the turn.
		GL11.glRotatef(direction * getSunRotation(partialTicks), 0F, 1F, 0F);
	}

	public ResourceLocation getSunTexture() {
		return sunTexture;
	}

	public ResourceLocation getMoonTexture() {
		return moonTexture;
	}

	public boolean doesGuiPauseGame() {
		// Any value other than "yes", in any case, means no pause; before preInit this throws.
		return pauseGame.equalsIgnoreCase("yes");
	}
}
