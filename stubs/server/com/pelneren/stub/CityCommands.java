package com.pelneren.stub;

import static com.pelneren.stub.StubServer.head;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The city commands of /icity/icityService (GetCityList, GetCityTree, UpdateICity, GetLocation)
 * and the location lookup /httpgps.do (locate.example and gps-lookup.example:12380). The cities
 * and their tree are the Store's (each city names the one above it); this class holds what a
 * location service knows: where each city lies and where the phone network's cell areas are.
 * Answers follow the app's parsers: CityListParser and CityTreeParser
 * (cities/city with code, name and children), UpdateICityParser (update timestamp action status)
 * and GetLocationCityParser (location/city).
 */
public class CityCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";
	/** A place further than this from every city is in no known city. */
	static final double MAX_KM = 100;

	/** Where the cities lie: city code to latitude and longitude. */
	static final Map<String, double[]> CITY_POSITIONS = new LinkedHashMap<String, double[]>();
	/**
	 * The CDMA cell areas of the phone network ("SID/NID", as the phone sends them) and the
	 * centre of each.
	 */
	static final Map<String, double[]> CELL_AREAS = new LinkedHashMap<String, double[]>();

	static {
		CITY_POSITIONS.put("330100", new double[] { 30.27, 120.16 });
		CITY_POSITIONS.put("330200", new double[] { 29.87, 121.54 });
		CITY_POSITIONS.put("330300", new double[] { 28.00, 120.70 });
		CELL_AREAS.put("13824/1", new double[] { 30.25, 120.17 });
		CELL_AREAS.put("13824/2", new double[] { 29.86, 121.56 });
		CELL_AREAS.put("13824/3", new double[] { 27.99, 120.68 });
	}

	final Store store = Store.get();

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "GetCityList", this::getCityList);
		server.route(SERVICE + "GetCityTree", this::getCityTree);
		server.route(SERVICE + "UpdateICity", StubServer.authorized(this::updateICity));
		server.route(SERVICE + "GetLocation", this::getLocation);
		server.route("/httpgps.do", this::locateCell);
	}

	/** The cities one can live in (those with no areas under them), in one list. */
	StubServer.Response getCityList(StubServer.Request request) {
		StringBuilder xml = head().append("<cities>");
		synchronized (store) {
			for (Store.City city : store.cities.values()) {
				if (children(city).isEmpty()) {
					appendCity(xml, city, false);
				}
			}
		}
		xml.append("</cities>");
		return StubServer.Response.xml(xml.toString());
	}

	/** The top areas, each with the areas under it. */
	StubServer.Response getCityTree(StubServer.Request request) {
		StringBuilder xml = head().append("<cities>");
		synchronized (store) {
			for (Store.City city : store.cities.values()) {
				if (city.parent == null || store.city(city.parent) == null) {
					appendCity(xml, city, true);
				}
			}
		}
		xml.append("</cities>");
		return StubServer.Response.xml(xml.toString());
	}

	/**
	 * <update timestamp><op action="SET"><city id><code/><name/></city></op></update>: sets the
	 * signed-in user's city; the answer's timestamp is the time of the change.
	 */
	StubServer.Response updateICity(StubServer.Request request, Store.Account account) throws Exception {
		Element root = AccountCommands.parse(request);
		Element op = (Element) root.getElementsByTagName("op").item(0);
		String code = AccountCommands.text(root, "code");
		int status;
		synchronized (store) {
			Store.City city = store.city(code);
			if (op == null || !"SET".equals(op.getAttribute("action")) || city == null
					|| !children(city).isEmpty()) {
				status = 1;
			} else {
				account.city = city.code;
				status = 0;
			}
		}
		return StubServer.Response.xml(StubServer.XML_HEAD + "<update timestamp=\""
				+ System.currentTimeMillis() + "\" action=\"SET\" status=\"" + status + "\"/>");
	}

	/** The city at the position given by the parameters lat and long. */
	StubServer.Response getLocation(StubServer.Request request) {
		double[] position = null;
		try {
			position = new double[] { Double.parseDouble(request.param("lat")),
					Double.parseDouble(request.param("long")) };
		} catch (RuntimeException e) {
			// no position: no city
		}
		return location(position);
	}

	/**
	 * The city of the cell the phone is in, given by the headers SID and NID (system and network
	 * id of a CDMA cell, as GetLocationTask sends them).
	 */
	StubServer.Response locateCell(StubServer.Request request) {
		return location(CELL_AREAS.get(request.header("SID") + "/" + request.header("NID")));
	}

	private StubServer.Response location(double[] position) {
		StringBuilder xml = head().append("<location>");
		Store.City city = position == null ? null : nearestCity(position);
		if (city != null) {
			appendCity(xml, city, false);
		}
		xml.append("</location>");
		return StubServer.Response.xml(xml.toString());
	}

	/** The store's city nearest to the position, when it is at most MAX_KM away. */
	private Store.City nearestCity(double[] position) {
		Store.City nearest = null;
		double best = MAX_KM;
		for (Map.Entry<String, double[]> e : CITY_POSITIONS.entrySet()) {
			Store.City city = store.city(e.getKey());
			double km = distanceKm(position, e.getValue());
			if (city != null && km <= best) {
				nearest = city;
				best = km;
			}
		}
		return nearest;
	}

	static double distanceKm(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** The cities right under this one. */
	private List<Store.City> children(Store.City parent) {
		List<Store.City> list = new ArrayList<Store.City>();
		for (Store.City city : store.cities.values()) {
			if (parent.code.equals(city.parent)) {
				list.add(city);
			}
		}
		return list;
	}

	private void appendCity(StringBuilder xml, Store.City city, boolean withChildren) {
		xml.append("<city id=\"").append(AccountCommands.esc(city.id)).append("\"><code>")
				.append(AccountCommands.esc(city.code)).append("</code><name>")
				.append(AccountCommands.esc(city.name)).append("</name>");
		if (withChildren) {
			List<Store.City> children = children(city);
			if (!children.isEmpty()) {
				xml.append("<children>");
				for (Store.City child : children) {
					appendCity(xml, child, true);
				}
				xml.append("</children>");
			}
		}
		xml.append("</city>");
	}
}
