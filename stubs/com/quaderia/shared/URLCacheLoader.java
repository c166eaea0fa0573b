// Stand-in for Quaderia's com.quaderia.shared.URLCacheLoader (not to be had): loads a Java-serialized object
// with an HTTP GET; a URL without a host is taken relative to the session server.
package com.quaderia.shared;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;

public class URLCacheLoader implements Serializable {
	String url;
	long refresh_seconds;

	public URLCacheLoader(String purl) {
		this(purl, new Long(0));
	}

	public URLCacheLoader(String purl, Long prefresh_seconds) {
		url = purl.startsWith("/") ? "http://" + Application.getSessionServerServletLocation() + purl : purl;
		refresh_seconds = prefresh_seconds.longValue();
	}

	public long getRefreshSeconds() {
		return refresh_seconds;
	}

	public Object load() throws Exception {
		ObjectInputStream in = new ObjectInputStream(new URL(url).openStream());
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
