package melbelor.B3M;

/**
 * The proxy on a dedicated server, which registers nothing; ClientProxy adds the client's parts.
 */
public class CommonProxy {

	/**
	 * B3M_Core.init calls registerRenderers first, then this.
	 */
	public void init() {
	}

	public void registerRenderers() {
	}
}
