// Stand-in for net.minecraftforge.client.event.RenderGameOverlayEvent of Forge 1.12.2: the overlay's render events.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {

	/**
	 * Only ALL and TEXT exist here, while Forge lists many more overlay element types.
	 */
	public enum ElementType {
		ALL, TEXT
	}

	private final ElementType type;

	public RenderGameOverlayEvent(ElementType type) {
		this.type = type;
	}

	public ElementType getType() {
		return type;
	}

	public static class Pre extends RenderGameOverlayEvent {

		public Pre(ElementType type) {
			super(type);
		}

		@Override
		public boolean isCancelable() {
			return true;
		}
	}

	public static class Post extends RenderGameOverlayEvent {

		public Post(ElementType type) {
			super(type);
		}
	}

	/** The F3 screen's lines, before they are drawn. */
	public static class Text extends Pre {

		private final ArrayList<String> left;
		private final ArrayList<String> right;

		public Text(ArrayList<String> left, ArrayList<String> right) {
			super(ElementType.TEXT);
			this.left = left;
			this.right = right;
		}

		public ArrayList<String> getLeft() {
			return left;
		}

		public ArrayList<String> getRight() {
			return right;
		}
	}
}
