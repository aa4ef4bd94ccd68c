/*
 * Appends the date, " --- " and the message to a fixed external-storage file on each call, with no
 * newline added; failures are only logged.
 */
package com.fentedex.battery.util;

import java.io.FileWriter;
import java.util.Date;

public class LogFileWriter {

	private static boolean enabled = true;

	public static void saveLogToSD(String log) {
		try {
			FileWriter out = new FileWriter("/sdcard/Log-detect.txt", true);
			out.write(new Date().toString() + " --- " + log);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
