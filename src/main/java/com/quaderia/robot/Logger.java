/*
 * Stamps each log line with the current date and time, then passes it through reflection to a
 * registered host's writeLog(String), or prints it to standard output when no host is registered.
 * The hook is static, so registering changes output for every Logger instance. The boolean
 * overloads log only when Robot.options reports debug mode.
 */
package com.quaderia.robot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger
{
	public static final boolean DEBUG = true;
	public static final String ERASER = "ROBOT---";

	static Method logHook = null;
	static Object logHost = null;

	// call to register a ->writeLog() method to be called when writing a log
	public static void registerLogHook(Object logmethodHost) throws NoSuchMethodException
	{
		logHost = logmethodHost;
		Class [] signature = new Class[1];
		signature[0] = String.class;
		// getMethod finds only a public writeLog taking exactly one String; if it throws, logHost
		// is already replaced but logHook keeps its previous value.
		logHook = logmethodHost.getClass().getMethod("writeLog",signature);
	}
	
	public static void unregisterLogHook()
	{
		logHook = null;
		logHost = null;
	}
	
	synchronized public void writeLog(String log)
	{
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("<MM/dd/yy HH:mm:ss>");		
		if (logHook != null)
		{
			Object [] args = new Object[1];
			args[0] = formatter.format(now) + " " + log;
			try
			{
				logHook.invoke(logHost,args);
			}
			catch (IllegalAccessException iae)
			{
				iae.printStackTrace();
				// When the hook call fails, the line is printed without the ERASER prefix.
				System.out.println(formatter.format(now) + " " + log);

			}
			catch (InvocationTargetException ite)
			{
				ite.printStackTrace();
				System.out.println(formatter.format(now) + " " + log);

			}
		}
		else
			System.out.println(ERASER + formatter.format(now) + " " + log);
	}

	
	public void writeLog(boolean debug, String log)
	{
		if (Robot.options.isDebug()) {
			writeLog(log);
		}
	}
	
	
	public void writeLog(String [] log) {
		// Each element becomes its own entry, for example element 0 "a" gives "Array #0: a".
		for (int i=0; i<log.length; i++)
			writeLog("Array #"+i+": "+log[i]);
	}
	
	public void writeLog(boolean debug, String [] log)
	{
		if (Robot.options.isDebug()) {
			writeLog(log);
		}
	}
	
}
