/*
 * Resolves the server bind address from a system property and caches both the string and the
 * resolved address in static fields shared by all instances.
 */
package DE.gardetro.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class BindAddress {
	private static transient InetAddress bindAddress;

	private static transient String serverAddress;

	public InetAddress getAddress() {
		if (bindAddress == null) {
			String host = getServerAddress();
			try {
				// With the property unset or the host unresolvable, null is returned and
				// resolution is tried again at the next call.
				if (host != null) {
					bindAddress = InetAddress.getByName(host);
				}
			} catch (UnknownHostException e) {
				/*
				 * can be safely ignored, since the bindAddress stays null.
				 */
			}
		}
		return bindAddress;
	}

	public String getServerAddress() {
		if (serverAddress == null) {
			serverAddress = System.getProperty("jboss.bind.address");
		}
		return serverAddress;
	}
}
