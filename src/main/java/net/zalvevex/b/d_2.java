package net.zalvevex.b;

import java.util.Date;

public class d_2 {

	/***
	 * Begins the startup log with the current date and time.
	 */
	public static void a() {
		// Date.toString formats in the JVM's default time zone.
		a("Log started " + new Date());
	}

	/***
	 * Prints one line of the startup log on standard output.
	 * @param message the line to print
	 */
	public static void a(String message) {
		System.out.println(message);
	}
}
