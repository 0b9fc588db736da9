/*
 * Exception holding the native library's error text, looked up at construction.
 */
package com.dalralin.server.backup.vix;

import com.dalralin.server.backup.vix.jna.VixDiskLib;

public class VixDiskException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private String message = null;
	public VixDiskException() {
		
	}
	
	public VixDiskException(VixDiskLib.VixError vixError) {
		if(vixError == null) {
			return;
		}
		message = Vix.GetErrorText(vixError);
	}
	
	/**
	 * With no message, as from the no-argument constructor, this reads VixDiskException: null
	 * while getMessage returns an empty string.
	 */
	public String toString() {
		return "VixDiskException: " + message;
	}
	
	public String getMessage() {
		return this.message == null ? "" : message;
	}
}
