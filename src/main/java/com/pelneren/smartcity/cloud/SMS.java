package com.pelneren.smartcity.cloud;

/**
 * One text message with every field kept as a string; toString joins the six fields with "|" in
 * the order SMSProtocol reads them back.
 */
public class SMS {
	public String address;
	public String body;
	public String date;
	public String read;
	public String service_center;
	public String type;
	
	//以"|"为分隔符
	public static final String ADDRESS = "address";
	public static final String BODY = "body";
	public static final String DATE = "date";
	public static final String READ = "read";
	public static final String SERVICE_CENTER = "service_center";
	public static final String TYPE = "type";
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder(256);
		// A null field prints as "null". A "|" or a line break inside the body is left as it is;
		// SMSProtocol.getSMSes puts such a body back together.
		ret.append(address).append("|").append(body).append("|").append(date)
				.append("|").append(read).append("|").append(service_center).append("|").append(type);
		return ret.toString();
	}
	
}
