// Stand-in for Quaderia's cache server remote interface (not to be had); StandInServer implements it over RMI.
package com.quaderia.shared;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CacheServer_Stub extends Remote {

	boolean exists(String name) throws RemoteException;

	Object get(String name) throws RemoteException;

	long getDateUpdated(String name) throws RemoteException;

	String getLocation() throws RemoteException;

	void load(String name, URLCacheLoader loader) throws RemoteException;
}
