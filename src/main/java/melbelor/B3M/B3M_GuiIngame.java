/*
 * Shows a clock, and optionally a date, on the game screen, and adds time and sun data to the
 * overlay's text lists. On each non-cancelable ALL overlay event, getHudData reads the client
 * world's time and stores the formatted strings in static fields, and showHUD then draws them.
 * showHUD relies on getHudData having set world, currentTime and currentDate, and on
 * scaledResolution being built just before it runs. On the cancelable TEXT event, when
 * mc.field_71474_y.field_74330_P is set, setLeftText splices addLeftText's lines into the left
 * list after a marker line, and addRightText adds a mod tag to the right list.
 */
package melbelor.B3M;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class B3M_GuiIngame {

	private final Minecraft mc;
	private World world;
	/**
	 * When true, addLeftText also prints the multiplier, celestial angle, season vector and sun
	 * angles taken from B3M_Core.
	 */
	private static boolean moreInfo = true;
	private static long worldTime;
	private static String currentTime;
	private static String currentDate;
	private static int currentHours;
	private static int currentMins;
	private static int currentDay;
	/**
	 * Built in renderGameOverlay right before showHUD, which reads its scale factor.
	 */
	private static ScaledResolution scaledResolution;
	
	public B3M_GuiIngame(Minecraft minecraft) {
		mc = minecraft;
	}
	
	@SubscribeEvent
	public void renderGameOverlay(RenderGameOverlayEvent event) {
		// Only the non-cancelable ALL event is handled, so the clock is rebuilt and drawn once per
		// frame, and only when showClock is yes and a world is loaded.
		if (event.getType() == ElementType.ALL && !event.isCancelable()) {
			if (B3M_Core.getInstance().showClock.equalsIgnoreCase("yes") && getHudData()) {
				scaledResolution = new ScaledResolution(mc);
				showHUD();
			}
		}else if (event.getType() == ElementType.TEXT && event.isCancelable()) {
			if (mc.field_71474_y.field_74330_P && event instanceof RenderGameOverlayEvent.Text) {
				ArrayList<String> left = ((RenderGameOverlayEvent.Text)event).getLeft();
				if (!mc.func_189648_am()) {
					// The extra lines go after the first line starting with "Looking at: ", else
					// after "Local Difficulty: ", else at the end of the list.
					int leftTextPos = getIndexInArray(left, "Looking at: ", "startsWith");
					if (leftTextPos == -1) {
						leftTextPos = getIndexInArray(left, "Local Difficulty: ", "startsWith");						
					}
					setLeftText(left, leftTextPos);
					for (int i = 0; i < left.size(); i++) {
						String leftText = left.get(i);
						if (leftText != null && leftText.startsWith("Facing: ")) {
							Entity entity = this.mc.func_175606_aa();
							EnumFacing facing = entity.func_174811_aO();
							String direction = "Unknown";
							if (facing == EnumFacing.NORTH)
                        	{
                            	direction = "Towards negative Z";
                        	}
  	                      	else if (facing == EnumFacing.SOUTH)
                        	{
                            	direction = "Towards positive Z";
                        	}
                        	else if (facing == EnumFacing.WEST)
                        	{
                            	direction = "Towards negative X";
                        	}
                        	else if (facing == EnumFacing.EAST)
                        	{
    	                        direction = "Towards positive X";
                        	}
							// Shifts the yaw by 540 and wraps it, so yaw 0 gives 180.00 and yaw
							// -90 gives 90.00. The pitch is negated and wrapped with %, which
							// keeps its sign.
							float heading = (entity.field_70177_z + 540) % 360;
							left.set(i, String.format("Facing: %s (%s) (%.2f / %.1f)", facing.name(), direction, heading, -entity.field_70125_A % 360));
						}else if (leftText != null && leftText.startsWith("Local Difficulty: ")) {
							// The line must contain " (": the text before it is kept and any "//"
							// becomes "/".
							left.set(i, leftText.substring(0, leftText.indexOf(" ("))
									.replace("//", "/"));
						}
					}
				}else {
					// When mc.func_189648_am() is true, the marker is the "Chunk-relative: " line
					// and no Facing or difficulty lines are rewritten.
					int leftTextPos = getIndexInArray(left, "Chunk-relative: ", "startsWith");
					setLeftText(left, leftTextPos);
				}		
				ArrayList<String> right = ((RenderGameOverlayEvent.Text)event).getRight();
				// The mod tag goes after the first right-hand line ending in " active". The list
				// is copied, cleared and refilled so the new lines land right after that index;
				// with no match they are appended.
				int rightTextPos = getIndexInArray(right, " active", "endsWith");
				if (rightTextPos != -1) {
					ArrayList<String> listR = new ArrayList<String>();
					listR.addAll(right);
					right.clear();
					for (int j = 0; j < listR.size(); j++) {
						right.add(listR.get(j));
						if (j == rightTextPos) {
							addRightText(right);
						}
					}
				}else {
					addRightText(right);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the list from a copy so the new lines sit after index textPos, followed by a blank
	 * line. With a marker at 3, items 0..3 come first, then the new lines, a blank, then item 4
	 * onward. With textPos -1 the lines are appended with no trailing blank.
	 */
	private void setLeftText(ArrayList<String> left, int textPos) {
		if (textPos != -1) {
			ArrayList<String> listL = new ArrayList<String>();
			listL.addAll(left);
			left.clear();
			for (int i = 0; i < listL.size(); i++) {
				left.add(listL.get(i));
				if (i == textPos) {
					addLeftText(left);
					left.add("");
				}
			}
		}else {
			addLeftText(left);
		}
	}
	
	private void addLeftText(ArrayList<String> left) {
		long worldTime = mc.field_71441_e.func_72912_H().func_76073_f();
		// The +6000 offset makes tick 0 read 06:00 and moves midnight to tick 18000. Tick 18500
		// gives hour (24500 % 24000) / 1000 = 0 and minutes 500 * 60 / 1000 = 30, so 00:30 on day
		// 24500 / 24000 + 1 = 2.
		int varHours = (int)((worldTime + 6000L) % 24000L / 1000L);
		int varMins = (int)(worldTime % 1000L * 60L / 1000L);
		int varDays = (int)((worldTime + 6000L) / 24000L) + 1;
		if (!mc.func_189648_am()) {
			if (mc.func_71401_C() != null) {
				WorldServer currentServer = mc.func_71401_C().field_71305_c[0];
				// The seed line is added only when mc.func_71401_C() returns a server and its
				// first world's seed is nonzero.
				if (currentServer.func_72905_C() != 0L) {
					left.add("Seed: " + currentServer.func_72905_C());
				}
			}
		}
		left.add("");
		left.add(String.format("Time: %02d:%02d (%d) Day: %d", varHours, varMins, worldTime, varDays));
		if (moreInfo && !mc.func_189648_am()) {
			left.add(String.format("Multiplier: %d (%s)",
				B3M_Core.getInstance().timeMultiplier, B3M_Core.getInstance().tickScale));
			left.add(String.format("CelestialAngle: %.5f, SeasonVector: %.5f",
				B3M_Core.getInstance().calculateCelestialAngle(worldTime, 0.0F), B3M_Core.getInstance().getSeasonVector(worldTime)));
			left.add(String.format("SunDeclination: %.2f, SunRotation: %.2f",
				-B3M_Core.getInstance().getSunTilt(0.0F), B3M_Core.getInstance().getSunRotation(0.0F) + 180.0F));
		}
	}
	
	private void addRightText(ArrayList<String> right) {
		right.add("");
		right.add(String.format("%s %s-%s", "B3M", "1.12.2", "01"));
	}
	
	/**
	 * Returns the index of the first non-null entry that matches searchText by posType
	 * ("startsWith", "endsWith", "contains", any other value meaning exact equality), or -1 when
	 * nothing matches.
	 */
	private int getIndexInArray(ArrayList<String> list, String searchText, String posType) {
		if (posType.equals("startsWith")) {
			for (int i = 0; i < list.size(); i++) {
				String text = list.get(i);
				if (text != null && text.startsWith(searchText)) {
					return i;
				}
			}
		}else if (posType.equals("endsWith")) {
			for (int i = 0; i < list.size(); i++) {
				String text = list.get(i);
				if (text != null && text.endsWith(searchText)) {
					return i;
				}
			}
		}else if (posType.equals("contains")) {
			for (int i = 0; i < list.size(); i++) {
				String text = list.get(i);
				if (text != null && text.contains(searchText)) {
					return i;
				}
			}
		}else {
			for (int i = 0; i < list.size(); i++) {
				String text = list.get(i);
				if (text != null && text.equals(searchText)) {
					return i;
				}
			}			
		}
		return -1;
	}
	
	private boolean getHudData() {
		world = mc.field_71441_e;
		if (world != null) {
			WorldInfo worldInfo = world.func_72912_H(); 
			long worldTime = worldInfo.func_76073_f();
			B3M_GuiIngame.worldTime = worldTime;
			currentHours = (int)((worldTime + 6000L) % 24000L / 1000L);
			currentMins = (int)((worldTime % 1000L) * 60L / 1000L);
			// Unlike in addLeftText, currentDay is zero-based here, so each display adds 1 where
			// needed.
			currentDay = (int)((worldTime + 6000L) / 24000L);
			// The calendar is lenient by default, so a day-of-year past 366 in the leap year 2000
			// rolls into the following year rather than failing.
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2000);
			date.set(Calendar.DAY_OF_YEAR, currentDay + 1);
			if (B3M_Core.getInstance().showTimeLabel.equalsIgnoreCase("yes")) {
				if (B3M_Core.getInstance().showDay.equalsIgnoreCase("yes")) {
					// The day shown is the calendar day-of-year when showDayOfYear and systemTime
					// are both yes. When only showDayOfYear is yes, it is the day within a year of
					// seasonLength * 4 days; otherwise it is currentDay + 1.
					currentTime = String.format("%s §f%d:%02d §r- %s§f %d",
							new TextComponentTranslation("text.B3M.time").func_150254_d(), currentHours, 
							currentMins, new TextComponentTranslation("text.B3M.day").func_150254_d(), 
							B3M_Core.getInstance().showDayOfYear.equalsIgnoreCase("yes") ? 
							B3M_Core.getInstance().systemTime.equalsIgnoreCase("yes") ? date.get(Calendar.DAY_OF_YEAR) : 
							currentDay % (int)(B3M_Core.getInstance().seasonLength * 4F) + 1 : currentDay + 1);
				}else {
					currentTime = String.format("%s §f%d:%02d",
							new TextComponentTranslation("text.B3M.time").func_150254_d(), currentHours, currentMins);				
				}
			}else {
				if (B3M_Core.getInstance().showDay.equalsIgnoreCase("yes")) {
					currentTime = String.format("§f%d:%02d §r- %s§f %d",
							currentHours, currentMins, 
							new TextComponentTranslation("text.B3M.day").func_150254_d(), 
							B3M_Core.getInstance().showDayOfYear.equalsIgnoreCase("yes") ? 
							B3M_Core.getInstance().systemTime.equalsIgnoreCase("yes") ? date.get(Calendar.DAY_OF_YEAR) : 
							currentDay % (int)(B3M_Core.getInstance().seasonLength * 4F) + 1 : currentDay + 1);
				}else {
					currentTime = String.format("§f%d:%02d", currentHours, currentMins);				
				}				
			}
			if (B3M_Core.getInstance().showDate.equalsIgnoreCase("yes")) {
				if (B3M_Core.getInstance().systemTime.equalsIgnoreCase("yes")) {
					if (mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU")) {
						// For ru_RU the month is formatted as a placeholder and replaced by the
						// translated key text.B3M.month1 to month12, adding 1 because
						// Calendar.MONTH is zero-based.
						String dateText = new SimpleDateFormat("d # yyyy").format(date.getTime()).replace("#", 
								new TextComponentTranslation("text.B3M.month" + (date.get(Calendar.MONTH) + 1)).func_150254_d());
						currentDate = String.format("§f%s", dateText);						
					}else {
						currentDate = String.format("§f%s", new SimpleDateFormat("d MMMM yyyy").format(date.getTime()));
					}
				}else {
					// A year here is seasonLength * 4 days truncated to int, so 91.25 gives 365,
					// and day 400 becomes day-of-year 36 (5 February in 2014) in year startYear +
					// 1. Below 91.25 no date is built and currentDate keeps its previous value,
					// null at first.
					if (B3M_Core.getInstance().seasonLength >= 91.25F) {
						date.set(Calendar.YEAR, 2014 );
						date.set(Calendar.DAY_OF_YEAR, currentDay % (int)(B3M_Core.getInstance().seasonLength * 4F) + 1);
						if (mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU")) {
							String dateText = new SimpleDateFormat("d # ").format(date.getTime()).replace("#", 
									new TextComponentTranslation("text.B3M.month" + (date.get(Calendar.MONTH) + 1)).func_150254_d());
							// %04d pads, so 1 prints as 0001.
							currentDate = String.format("§f%s%04d",
									dateText, currentDay / (int)(B3M_Core.getInstance().seasonLength * 4F) + B3M_Core.getInstance().startYear);
						}else {
							currentDate = String.format("§f%s%04d",
									new SimpleDateFormat("d MMMM ").format(date.getTime()), 
									currentDay / (int)(B3M_Core.getInstance().seasonLength * 4F) + B3M_Core.getInstance().startYear);							
						}
					}
				}
			}
			return true;
		}			
		return false;
	}
	
	private void showHUD() {
		if (B3M_Core.getInstance().showClock.equalsIgnoreCase("yes") && !mc.field_71474_y.field_74330_P && world != null) {
			FontRenderer fontRenderer = mc.field_71466_p;
			GL11.glPushMatrix();
			// Undoes the GUI scale factor and applies getScale's own, so the positions and bounds
			// below are in screen pixels divided by scale.
			GL11.glScaled(1D / scaledResolution.func_78325_e(), 1D / scaledResolution.func_78325_e(), 1D);
			float scale = getScale(scaledResolution);
			GL11.glScalef(scale, scale, 1);		
			int horizontalPixel = B3M_Core.getInstance().horizontalPixel;
			int verticalPixel = B3M_Core.getInstance().verticalPixel;
			int textWidth = fontRenderer.func_78256_a(currentTime);
			// Keeps the text at least 2 units from either side. At width 1920, scale 2 and a
			// 50-wide string, x is capped at 960 - 50 - 2 = 908.
			if (horizontalPixel > (int)(this.mc.field_71443_c / scale) - textWidth - 2) {
				horizontalPixel = (int)(this.mc.field_71443_c / scale) - textWidth - 2;
			}else if (horizontalPixel < 2) {
				horizontalPixel = 2;
			}
			// Reserves 10 px for each line of text: the time, and the date when it is shown.
			boolean showDate = B3M_Core.getInstance().showDate.equalsIgnoreCase("yes") && currentDate != null;
			int textHeight = showDate ? 20 : 10;
			// The vertical position is capped so the bottom line stays on screen, and kept at
			// least 2 from the top.
			if (verticalPixel > (int)(this.mc.field_71440_d / scale) - textHeight) {
				verticalPixel = (int)(this.mc.field_71440_d / scale) - textHeight;
			}else if (verticalPixel < 2) {
				verticalPixel = 2;
			}
			fontRenderer.func_175063_a(currentTime, horizontalPixel, verticalPixel, 0xFFE000);
			if (showDate) {
				verticalPixel += 10;
				fontRenderer.func_175063_a(currentDate, horizontalPixel, verticalPixel, 0xFFE000);
			}
			GL11.glPopMatrix();			
		} 
    }
	
    private float getScale(ScaledResolution scaledResolution) {
    	// When mc.func_152349_b() is true the scale is a fixed 2, not multiplied by textSize.
    	if (this.mc.func_152349_b()) {
    		return 2;
    	}else {
            // Halves the GUI scale factor, rounding up: factors 1, 2, 3 and 4 give 1, 1, 2 and 2.
            int scale = scaledResolution.func_78325_e() + 1 >> 1;

            // Auto GUI scale: find the largest factor the display size allows
            if (this.mc.field_71474_y.field_74335_Z == 0)
            {
                int guiScale;
                // For a 1920x1080 display the loop stops at guiScale 4, since 5 * 240 = 1200
                // exceeds 1080, giving scale (4 + 1) >> 1 = 2.
                for (guiScale = 1; this.mc.field_71443_c >= (guiScale + 1) * 320 && this.mc.field_71440_d >= (guiScale + 1) * 240; ++guiScale) {
                }
                scale = guiScale + 1 >> 1;
            }
    		// The result is multiplied by the configured textSize.
    		return scale * B3M_Core.getInstance().textSize;
    	}
    }
	
}
