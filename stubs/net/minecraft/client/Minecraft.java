// Stand-in for net.minecraft.client.Minecraft of Minecraft 1.12.2: the game window, with a hidden GLFW window and a real OpenGL context.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.server.integrated.IntegratedServer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public class Minecraft {

	private static Minecraft instance;
	public GameSettings field_71474_y = new GameSettings();
	public WorldClient field_71441_e;
	public FontRenderer field_71466_p = new FontRenderer();
	public int field_71443_c;
	public int field_71440_d;
	public Entity renderViewEntity;
	public IntegratedServer integratedServer;

	/** Opens a hidden window of this size, makes its OpenGL context current and becomes the client. */
	public Minecraft(int width, int height) {
		field_71443_c = width;
		field_71440_d = height;
		if (!GLFW.glfwInit()) {
			throw new IllegalStateException("GLFW could not start: is there an X display?");
		}
		// The window is hidden in this stub, unlike the game's, which is shown.
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		long window = GLFW.glfwCreateWindow(width, height, "Minecraft 1.12.2", 0L, 0L);
		if (window == 0L) {
			throw new IllegalStateException("no OpenGL window could be opened");
		}
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
		instance = this;
	}

	public static Minecraft func_71410_x() {
		return instance;
	}

	public boolean func_189648_am() {
		return field_71474_y.reducedDebugInfo;
	}

	public Entity func_175606_aa() {
		return renderViewEntity;
	}

	public IntegratedServer func_71401_C() {
		return integratedServer;
	}

	public boolean func_152349_b() {
		return field_71474_y.forceUnicodeFont;
	}
}
