package com.pelneren.stub;

import static com.pelneren.stub.AccountCommands.esc;
import static com.pelneren.stub.StubServer.head;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The desktop's command of /icity/icityService beyond the plugin commands: getShortcut&city=ID,
 * the plugin a city puts on the title bar of the desktop (a button that runs it). This class
 * holds which plugin each city has there; the plugins are those of the server's catalogue
 * ({@link PluginCommands}). The answer follows the app's GetShortCutParser: shortcut / plugin
 * (type id version fixed auth cid) / name icon size url, as in the login answer's shortcut; a
 * city with no shortcut gets an empty shortcut element.
 */
public class DesktopCommands implements StubServer.Commands {
	static final String SERVICE = "/icity/icityService?cmd=";

	/** Each city's shortcut: city code to plugin id. */
	static final Map<String, String> SHORTCUTS = new LinkedHashMap<String, String>();

	static {
		SHORTCUTS.put("330100", "taxi");
		SHORTCUTS.put("330200", "hospital");
	}

	/** The server's plugins (the catalogue the plugin commands serve). */
	final PluginCommands catalogue = new PluginCommands();

	@Override
	public void register(StubServer server) {
		server.route(SERVICE + "getShortcut", this::getShortcut);
	}

	StubServer.Response getShortcut(StubServer.Request request) {
		String city = request.param("city");
		PluginCommands.Plugin plugin = city == null ? null : catalogue.plugins.get(SHORTCUTS.get(city));
		StringBuilder xml = head().append("<shortcut>");
		if (plugin != null) {
			xml.append("<plugin type=\"").append(plugin.type).append("\" id=\"").append(esc(plugin.id))
					.append("\" version=\"").append(plugin.version).append("\" fixed=\"")
					.append(plugin.fixedIn.contains(city) ? 1 : 0).append("\" auth=\"0\" cid=\"")
					.append(esc(plugin.category)).append("\"><name>").append(esc(plugin.name))
					.append("</name><icon>").append(plugin.icon()).append("</icon><size>").append(plugin.size())
					.append("</size><url>").append(esc(plugin.url())).append("</url></plugin>");
		}
		return StubServer.Response.xml(xml.append("</shortcut>").toString());
	}
}
