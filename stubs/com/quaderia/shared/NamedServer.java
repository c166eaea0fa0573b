// Stand-in for Quaderia's com.quaderia.shared.NamedServer (not to be had): finds a service in the RMI
// registry named by the system property quaderia.naming (default localhost:1099) and asks the CacheServer to load items.
package com.quaderia.shared;

import java.rmi.Naming;
import java.rmi.Remote;

public class NamedServer {

	public static Remote findService(String name) throws Exception {
		return Naming.lookup("//" + System.getProperty("quaderia.naming", "localhost:1099") + "/" + name);
	}

	public static void loadAll(String name, URLCacheLoader loader, boolean wait, String env) throws Exception {
		((CacheServer_Stub) findService("CacheServer")).load(name, loader);
	}
}
