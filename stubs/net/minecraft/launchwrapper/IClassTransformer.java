// Stand-in for net.minecraft.launchwrapper.IClassTransformer of launchwrapper 1.12: rewrites a class's bytes as it is loaded.
package net.minecraft.launchwrapper;

public interface IClassTransformer {

	byte[] transform(String name, String transformedName, byte[] basicClass);
}
