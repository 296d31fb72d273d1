// Stand-in for net.minecraftforge.fml.common.event.FMLInitializationEvent of Forge 1.12.2: the main loading step.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
