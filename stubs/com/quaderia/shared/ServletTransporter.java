// Stand-in for Quaderia's com.quaderia.shared.ServletTransporter (not to be had): POSTs a Java-serialized
// request to a servlet and returns its deserialized answer, or the Exception when the call fails.
package com.quaderia.shared;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServletTransporter {
	String url;

	public ServletTransporter(String purl) {
		url = purl;
	}

	public Object transport(Object request) {
		return transport(request, 0L);
	}

	public Object transport(Object request, long timeout) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setReadTimeout((int) timeout);
			ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream());
			out.writeObject(request);
			out.close();
			ObjectInputStream in = new ObjectInputStream(c.getInputStream());
			Object answer = in.readObject();
			in.close();
			return answer;
		} catch (Exception e) {
			return e;
		}
	}
}
