/*
 * Lazily created singleton that wraps two native routines from the library loaded in the static
 * block. One reports a path's size in kilobytes, and the other sends a signal to the current
 * process. mgetpathsize measures plain files in Java and converts the native result to bytes for
 * everything else.
 */
package com.fentedex.battery.util;

import java.io.File;

public class AssistantUtil {

	private static AssistantUtil instance = null;

	static {
		try {
			System.loadLibrary("lion");
		} catch (UnsatisfiedLinkError ulinke) {
			// the native library is optional; native calls fail later if it is missing
		}
	}

	public static AssistantUtil getInstance() {
		if (instance == null) {
			instance = new AssistantUtil();
		}
		return instance;
	}

	/**
	 * Function to get the size of file or directory.
	 * 
	 * @param path
	 *            Path to the file or directory.
	 * @return Size of these in byte.
	 */
	public synchronized long mgetpathsize(String path) {
		long pathSize = 0L;
		File file = new File(path);
		if (file.isFile())
			pathSize = file.length();
		else {
			try {
				// The native result is in kilobytes, so 12 KB becomes 12288 bytes. An exception
				// from the call yields 0.
				pathSize = 1024L * getpathsize(path);
			} catch (Exception e) {
				pathSize = 0l;
				e.printStackTrace();
			}
		}
		return pathSize;
	}
	
	/**
	 * kill process self
	 */
	public void mkillme(){
		killme(1);
	}

	/**
	 * Function to get the size of file or directory.
	 * 
	 * @param path
	 *            Path to the file or directory.
	 * @return Size of these in KB.
	 */
	private native long getpathsize(String path);

	private native void killme(int signal);
}
