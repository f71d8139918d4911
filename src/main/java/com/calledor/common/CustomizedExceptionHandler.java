/*
 * Reports an uncaught exception to a crash-report server, then hands it on to the handler that was
 * the default before any of these were made. The constructor captures that earlier handler.
 * uncaughtException turns the stack trace into text, adds a short device summary, and posts both
 * as form fields through Internet.serverRequest. It then passes the exception along unchanged.
 */
package com.calledor.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Handler that receives the exception after the report is sent; null when none was set before,
	 * and then the report is the only action.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;


	public CustomizedExceptionHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Every screen sets a new handler, so pass on to the one before them all: one report a crash.
		this.defaultUEH = current instanceof CustomizedExceptionHandler ? ((CustomizedExceptionHandler) current).defaultUEH : current;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		// The trace is printed into an in-memory writer so it can be sent as a single string.
		final Writer stringBuffSync = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringBuffSync);
        e.printStackTrace(printWriter);
        String stacktrace = stringBuffSync.toString();
        printWriter.close();
		String record_url="http://crashreports.example/apps_versions_info/animalsound_verhandler.ashx";
		
		String deviceInfo = "Animal Sound Quiz \n Manifest versionCode 1";
        deviceInfo=deviceInfo+"\n OS Version: "+ android.os.Build.VERSION.RELEASE;
        deviceInfo=deviceInfo + "\n OS API Level: "+android.os.Build.VERSION.SDK;
        deviceInfo=deviceInfo + "\n Manufacturer: "+android.os.Build.MANUFACTURER;
        deviceInfo=deviceInfo + "\n Model (and Product): "+ android.os.Build.MODEL + " ("+ android.os.Build.PRODUCT + ")";
        deviceInfo=deviceInfo + "\n Device: "+android.os.Build.DEVICE;
        
        // Three form fields: the trace, the device summary, and a fixed "crash" code.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("stack_trace", stacktrace));
        nameValuePairs.add(new BasicNameValuePair("app_detail", deviceInfo));
        nameValuePairs.add(new BasicNameValuePair("code", "crash"));
        
        // This runs on the crashing thread and blocks until the server answers or a 10-second
        // timeout in serverRequest passes. Network errors come back as "F" instead of being
        // thrown, so delegation below still happens.
        Internet.serverRequest(record_url, nameValuePairs);

        // The handler saved before this one still ends the app as usual.
        if (defaultUEH != null)
        	defaultUEH.uncaughtException(t, e);
	}

}
