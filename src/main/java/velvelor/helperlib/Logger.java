/*
 * Writes debug messages to the Android info log under one tag, switchable through a public flag.
 */
package velvelor.helperlib;

import android.util.Log;

public class Logger {
	public boolean DebugLog = true;
	public void logLine(String textLine, Object... args)
	{
		if (DebugLog)
		{
			String logLine = textLine;
			// Formatting only when arguments exist lets plain messages containing a percent sign
			// pass unchanged.
			if (args != null && args.length > 0)
				logLine = String.format(textLine, args);
			Log.i("Corona", logLine);
		}
	}
}
