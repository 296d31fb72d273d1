package melbelor.B3M.core;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod, named in the jar's manifest: it registers B3M_Transformer and hands in nothing else.
 */
public class B3M_LoadingPlugin implements IFMLLoadingPlugin {

	public String[] getASMTransformerClass() {
		// B3M_Start takes entry 0, so the transformer must stay first.
		return new String[] {B3M_Transformer.class.getName()};
	}

	public String getModContainerClass() {
		// Null here means no such class is handed in.
		return null;
	}

	public String getSetupClass() {
		return null;
	}

	public void injectData(Map<String, Object> data) {
	}

	public String getAccessTransformerClass() {
		return null;
	}
}
