// Stand-in for Quaderia's servers (not to be had): the CacheServer over RMI and the administrator servlets
// over HTTP, on loopback only, answering from the small data files in stubs/data/.
//   java -cp target/robot.jar com.quaderia.shared.StandInServer [HTTPPORT [RMIPORT [DATADIR]]]
// defaults: 8080, 1099, stubs/data. Point the Robot at it with -Dquaderia.environment=PRODUCTION
// -Dquaderia.sessionserver=localhost:HTTPPORT/tomcat -Dquaderia.naming=localhost:RMIPORT.
package com.quaderia.shared;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class StandInServer implements CacheServer_Stub {
	File data;
	int http_port;
	int rmi_port;
	HttpServer http;
	Registry registry;
	Hashtable items = new Hashtable();

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 1099, args.length > 2 ? args[2] : "stubs/data");
		System.out.println("StandInServer: HTTP on localhost:" + s.http_port + ", CacheServer on localhost:" + s.rmi_port);
	}

	public static StandInServer start(int phttp_port, int prmi_port, String pdata) throws Exception {
		System.setProperty("java.rmi.server.hostname", "localhost");
		StandInServer s = new StandInServer();
		s.data = new File(pdata);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), phttp_port), 0);
		s.http.createContext("/", exchange -> s.serve(exchange));
		s.http.start();
		s.http_port = s.http.getAddress().getPort();
		s.rmi_port = prmi_port;
		Loopback loopback = new Loopback();
		s.registry = LocateRegistry.createRegistry(prmi_port, loopback, loopback);
		s.registry.rebind("CacheServer", UnicastRemoteObject.exportObject(s, 0, loopback, loopback));
		return s;
	}

	public int getHttpPort() {
		return http_port;
	}

	public void stop() throws Exception {
		http.stop(0);
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	static class Loopback implements RMIServerSocketFactory, RMIClientSocketFactory, Serializable {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}

		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}

		public boolean equals(Object o) {
			return o instanceof Loopback;
		}

		public int hashCode() {
			return 1;
		}
	}

	// ---- the CacheServer: each item is {loader, value, date updated}, reloaded once its refresh time has passed

	public synchronized void load(String name, URLCacheLoader loader) throws RemoteException {
		Object[] old = (Object[]) items.get(name);
		long date = System.currentTimeMillis();
		if (old != null)
			date = Math.max(date, ((Long) old[2]).longValue() + 1);
		try {
			items.put(name, new Object[] { loader, loader.load(), new Long(date) });
		} catch (Exception e) {
			throw new RemoteException("Can not load " + name + " from " + loader.url, e);
		}
	}

	synchronized Object[] item(String name) throws RemoteException {
		Object[] item = (Object[]) items.get(name);
		if (item != null) {
			URLCacheLoader loader = (URLCacheLoader) item[0];
			if (loader.getRefreshSeconds() > 0
					&& System.currentTimeMillis() - ((Long) item[2]).longValue() >= loader.getRefreshSeconds() * 1000) {
				load(name, loader);
				item = (Object[]) items.get(name);
			}
		}
		return item;
	}

	public boolean exists(String name) throws RemoteException {
		return item(name) != null;
	}

	public Object get(String name) throws RemoteException {
		Object[] item = item(name);
		return item == null ? null : item[1];
	}

	public long getDateUpdated(String name) throws RemoteException {
		Object[] item = item(name);
		return item == null ? 0 : ((Long) item[2]).longValue();
	}

	public String getLocation() {
		return "rmi://localhost:" + rmi_port + "/CacheServer";
	}

	// ---- the servlets: any path ending in the servlet's name

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String servlet = path.substring(path.lastIndexOf('/') + 1);
		Object answer;
		try {
			if (exchange.getRequestMethod().equals("POST"))
				answer = answer(servlet, (Vector) new ObjectInputStream(exchange.getRequestBody()).readObject());
			else
				answer = build(servlet);
		} catch (Exception e) {
			answer = e;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		ObjectOutputStream o = new ObjectOutputStream(out);
		o.writeObject(answer);
		o.close();
		exchange.close();
	}

	Object build(String servlet) throws Exception {
		switch (servlet) {
		case "GetWaferServletsServlet":
			Hashtable wafers = new Hashtable();
			for (String[] row : rows("wafer_servlets.tsv"))
				wafers.put(new Long(row[0]), row[1].replace("{port}", "" + http_port));
			return wafers;
		case "DuplicateGetIncompatibleWordsServlet":
			Hashtable words = new Hashtable();
			for (String[] row : rows("incompatible_words.tsv"))
				words.put(row[0], new Vector(Arrays.asList(row[1].split("\\|"))));
			return words;
		case "DuplicateGetJunkWordsServlet":
			return column("junk_words.txt");
		case "AdministratorGetDeleteAfterServlet":
			return column("deleteafter_phrases.txt");
		case "AdministratorGetRobotIgnoredNamesServlet":
			TreeSet names = new TreeSet();
			for (String[] row : rows("ignored_names.txt"))
				names.add(row[0].toUpperCase());
			return names;
		case "AdministratorGetRobotTeamIgnoredNamesServlet":
			return teamSets("team_ignored_names.tsv");
		case "AdministratorGetRobotTeamIgnoredEmailsServlet":
			return teamSets("team_ignored_emails.tsv");
		case "AdministratorGetRobotTeamEmailsServlet":
			return teamSets("team_emails.tsv");
		case "AdministratorGetRobotTeamJunkEmailsServlet":
			return teamSets("team_junk_emails.tsv");
		case "AdministratorGetRobotTeamJunkPhonesServlet":
			return teamSets("team_junk_phones.tsv");
		case "GetRobotSocialNetworkURLServlet":
			return teamSets("team_social_urls.tsv");
		case "AdministratorGetRobotResumeSourcesServlet":
			Hashtable sources = new Hashtable();
			for (String[] row : rows("resume_sources.tsv")) {
				Hashtable team = (Hashtable) entry(sources, new Long(row[0]), Hashtable.class);
				Integer id = new Integer(row[1]);
				((Hashtable) entry(team, "names", Hashtable.class)).put(id, row[2]);
				if (row.length > 3 && row[3].length() > 0)
					((Hashtable) entry(team, "addresses", Hashtable.class)).put(Pattern.compile(row[3], Pattern.CASE_INSENSITIVE), id);
				if (row.length > 4 && row[4].length() > 0)
					((Hashtable) entry(team, "ref", Hashtable.class)).put(Pattern.compile(row[4], Pattern.CASE_INSENSITIVE), id);
			}
			return sources;
		case "AdministratorGetRobotTeamUsersServlet":
			Hashtable users = new Hashtable();
			for (String[] row : rows("team_users.tsv")) {
				Hashtable user = new Hashtable();
				user.put("FirstName", row[3]);
				user.put("LastName", row[4]);
				((Hashtable) entry(users, new Long(row[0]), Hashtable.class)).put(new Long(row[1]), user);
			}
			return users;
		case "AdministratorGetRobotTeamUserIDsServlet":
			Hashtable userids = new Hashtable();
			for (String[] row : rows("team_users.tsv"))
				((Hashtable) entry(userids, new Long(row[0]), Hashtable.class)).put(row[2], new Long(row[1]));
			return userids;
		case "AdministratorGetRobotTeamPhonesServlet":
			Hashtable phones = new Hashtable();
			for (String[] row : rows("team_phones.tsv")) {
				Hashtable team = (Hashtable) entry(phones, new Long(row[0]), Hashtable.class);
				team.put(new Integer(team.size()), row[1]);
			}
			return phones;
		case "AdministratorGetRobotTeamAddressesServlet":
			Hashtable addresses = new Hashtable();
			for (String[] row : rows("team_addresses.tsv"))
				((Vector) entry((Hashtable) entry(addresses, new Long(row[0]), Hashtable.class), row[1], Vector.class)).add(row[2]);
			return addresses;
		case "AdministratorGetRobotZipcodeServlet":
			Hashtable zipcodes = new Hashtable();
			for (String[] row : rows("zipcodes.tsv"))
				if (row[0].length() > 0)
					((Vector) entry(zipcodes, key(row[0], row[3]), Vector.class)).add(row[1] + row[2]);
			return zipcodes;
		case "AdministratorGetRobotCityStatesServlet":
			Hashtable cities = new Hashtable();
			for (String[] row : rows("zipcodes.tsv")) {
				Vector states = (Vector) entry(cities, key(row[2].toUpperCase(), row[3]), Vector.class);
				if (!states.contains(row[1]))
					states.add(row[1]);
			}
			return cities;
		case "AdministratorGetRobotStatesServlet":
			Hashtable states = new Hashtable();
			for (String[] row : rows("states.tsv"))
				states.put(key(row[0], row[2]), row[1]);
			return states;
		case "AdministratorGetRobotFirstNamesServlet":
			return counts("first_names.tsv");
		case "AdministratorGetRobotLastNamesServlet":
			return counts("last_names.tsv");
		case "GetRobotSocialNetworkIdentifiersServlet":
			Hashtable networks = new Hashtable();
			for (String[] row : rows("social_networks.tsv"))
				networks.put(row[0], row[1]);
			return networks;
		case "GetRobotCompanyNameServlet":
			Hashtable companies = new Hashtable();
			for (String[] row : rows("company_names.txt"))
				companies.put(row[0], new Integer(companies.size()));
			return companies;
		case "GetRobotJobTitlesServlet":
			return column("job_titles.txt").toArray(new String[0]);
		}
		return null;
	}

	// the stored documents, one file each in documents/: "key: value" lines, a blank line, then the resume text
	Object answer(String servlet, Vector request) throws Exception {
		File[] files = new File(data, "documents").listFiles();
		Arrays.sort(files);
		Vector candocids = new Vector();
		for (int i = 0; i < files.length; i++) {
			String text = new String(Files.readAllBytes(files[i].toPath()), "UTF-8");
			int blank = text.indexOf("\n\n");
			Hashtable fields = new Hashtable();
			Vector experience = new Vector();
			for (String line : text.substring(0, blank).split("\n")) {
				String[] field = line.split(":\\s*", 2);
				if (field[0].equals("experience"))
					experience.add(field[1]);
				else
					fields.put(field[0], field[1]);
			}
			String globalid = (String) fields.get("globalid");
			if (servlet.equals("DuplicateGetCandocIDServlet") && request.get(0).toString().equals(fields.get("team"))
					&& request.get(1) != null && ((String) request.get(1)).equalsIgnoreCase((String) fields.get("email"))) {
				if (candocids.size() == 0)
					candocids.add(new Long((String) fields.get("candidate")));
				Vector info = new Vector();
				info.add(new Integer((String) fields.get("document")));
				info.add(new Integer((String) fields.get("sourceflag")));
				info.add(new Long(new SimpleDateFormat("yyyy-MM-dd").parse((String) fields.get("date")).getTime()));
				info.add(new Integer(0));
				info.add(new Integer(0));
				info.add(globalid);
				info.add(new Integer(1));
				info.add(new Long((String) fields.get("source")));
				candocids.add(info);
			} else if (servlet.equals("DuplicateGetWorkExperienceServlet") && globalid.equals(request.get(0))) {
				return experience;
			} else if (servlet.equals("DuplicateGetResumeTextServlet") && globalid.equals(request.get(0))) {
				return text.substring(blank + 2);
			}
		}
		if (servlet.equals("DuplicateGetCandocIDServlet"))
			return candocids;
		return null;
	}

	// ---- the data files: tab-separated columns, '#' starts a comment line

	Vector<String[]> rows(String file) throws IOException {
		Vector<String[]> rows = new Vector<String[]>();
		List<String> lines = Files.readAllLines(new File(data, file).toPath());
		for (String line : lines)
			if (line.trim().length() > 0 && !line.startsWith("#"))
				rows.add(line.split("\t"));
		return rows;
	}

	Vector column(String file) throws IOException {
		Vector v = new Vector();
		for (String[] row : rows(file))
			v.add(row[0]);
		return v;
	}

	Hashtable teamSets(String file) throws IOException {
		Hashtable teams = new Hashtable();
		for (String[] row : rows(file))
			((TreeSet) entry(teams, new Long(row[0]), TreeSet.class)).add(row[1].toUpperCase());
		return teams;
	}

	Hashtable counts(String file) throws IOException {
		Hashtable names = new Hashtable();
		for (String[] row : rows(file))
			names.put(row[0].toUpperCase(), new Integer(row[1]));
		return names;
	}

	// the US tables are keyed by the plain value, the other countries' by "value~COUNTRY"
	static String key(String value, String country) {
		return country.equals("US") ? value : value + "~" + country;
	}

	// the entry of a table under a key, made when missing
	static Object entry(Hashtable table, Object key, Class type) throws IOException {
		Object entry = table.get(key);
		if (entry == null) {
			try {
				entry = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IOException(e);
			}
			table.put(key, entry);
		}
		return entry;
	}
}
