/*
 * Sends the caller's body with request type 1 and reads the reply with StatusCodeParser, as the
 * register-key executer also does; a null stream gives null.
 */
package com.pelneren.smartcity.task.executer;

import com.pelneren.smartcity.xml.StatusCodeParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;

import java.io.InputStream;

public class RegisterringExecuter extends NetExecuter {

	public RegisterringExecuter(String url, String body,
			ExecuterListener listener) {
		super(url, 1, body, listener);
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		StatusCodeParser parser = new StatusCodeParser(is);
		return parser.parse();
	}

}
