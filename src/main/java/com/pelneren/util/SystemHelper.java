package com.pelneren.util;

import android.content.Context;
import android.content.Intent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SystemHelper {

	/**
	 * Opens the system chooser to send name followed by url (as the other share buttons of the app
	 * do), with subject as the mail subject and the chooser's title.
	 */
	public static void share(Context context, String type, String subject, String url, String name) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Name and url are joined with nothing between them; a null name gives the text "null".
		intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(name) + url);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	/**
	 * The first IPv4 address of an interface that is not the loopback, e.g. "192.168.1.5"; null
	 * when there is none or the interfaces cannot be read.
	 */
	public static String getLocalIPAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null when there are no interfaces.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over; which address comes first depends on the
					// order the system gives.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached too when reading the interfaces throws, e.g. SocketException.
		return null;
	}
}
