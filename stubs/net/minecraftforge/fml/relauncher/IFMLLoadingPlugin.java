// Stand-in for net.minecraftforge.fml.relauncher.IFMLLoadingPlugin of Forge 1.12.2: a coremod, named in its jar's manifest.
package net.minecraftforge.fml.relauncher;

import java.util.Map;

public interface IFMLLoadingPlugin {

	/** The class transformers to register. */
	String[] getASMTransformerClass();

	String getModContainerClass();

	String getSetupClass();

	void injectData(Map<String, Object> data);

	String getAccessTransformerClass();
}
