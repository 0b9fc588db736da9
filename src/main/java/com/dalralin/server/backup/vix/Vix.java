/*
 * Static entry points into the native disk library through the JNA binding VixDiskLib.INSTANCE,
 * turning each returned error into a VixDiskException. Callers start with init, then obtain a
 * VixConnection from connect or connectEx. prepareForAccess and endAccess take the same connection
 * parameters together with an identity string. Every wrapper passes its native result to
 * checkAndThrow, which builds the exception message through GetErrorText.
 */
package com.dalralin.server.backup.vix;

import com.dalralin.server.backup.vix.jna.VixDiskLib;
import com.dalralin.server.backup.vix.jna.VixDiskLibConnectParams;
import com.dalralin.server.backup.vix.jna.VixDiskLibCreateParams;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class Vix {
	
	public static final int VIXDISKLIB_VERSION_MAJOR = 5;
	public static final int VIXDISKLIB_VERSION_MINOR = 5;
	
	/**
	 * A null error is taken as success; any non-null value is thrown as a VixDiskException whose
	 * message the exception fetches from GetErrorText.
	 */
	public static void checkAndThrow(VixDiskLib.VixError err) throws VixDiskException {
		if(err != null) {
			throw new VixDiskException(err);
		}
	}
	
	public static void init(int majorVersion, int minorVersion, VixDiskLib.VixDiskLibGenericLogFunc log, VixDiskLib.VixDiskLibGenericLogFunc warn, VixDiskLib.VixDiskLibGenericLogFunc panic, String libDir, String configFile) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_InitEx(majorVersion, minorVersion, log, warn, panic, libDir, configFile);
		checkAndThrow(err);
	}
	
	public static String listTransportModes() {
		Pointer ptr = VixDiskLib.INSTANCE.VixDiskLib_ListTransportModes();
		return ptr.getString(0);
	}
	
	public static VixConnection connect(VixDiskLibConnectParams connectParams) throws VixDiskException {
		// The native call fills this reference with the connection handle; the wrapper is built
		// only after checkAndThrow passes, so a failed connect never yields a VixConnection.
		PointerByReference connPtr = new PointerByReference();
		VixDiskLib.VixError errConn = VixDiskLib.INSTANCE.VixDiskLib_Connect(connectParams, connPtr);
		checkAndThrow(errConn);
		return new VixConnection(connPtr);
	}
	
	public static VixConnection connectEx(VixDiskLibConnectParams connectParams, boolean readOnly, String snapshotRef, String transportModes) throws VixDiskException {
		PointerByReference connPtr = new PointerByReference();
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_ConnectEx(connectParams, readOnly, snapshotRef, transportModes, connPtr);
		checkAndThrow(err);
		return new VixConnection(connPtr);
	}
	
	public static void prepareForAccess(VixDiskLibConnectParams connectParams, String identity) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_PrepareForAccess(connectParams, identity);
		checkAndThrow(err);
	}
	
	public static void endAccess(VixDiskLibConnectParams connectParams, String identity) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_EndAccess(connectParams, identity);
		checkAndThrow(err);
	}
	
	public static void rename(String srcFileName, String dstFileName) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_Rename(srcFileName, dstFileName);
		checkAndThrow(err);
	}
	
	public static void clone(VixConnection dstConnection, String dstPath, VixConnection srcConnection, String srcPath, VixDiskLibCreateParams vixCreateParams, VixDiskLib.VixDiskLibProgressFunc progressFunc, boolean overWrite) throws VixDiskException {
		// Reads the conn handle of each wrapper directly, and passes null for the argument that
		// follows progressFunc.
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_Clone(dstConnection.conn, dstPath, srcConnection.conn, srcPath, vixCreateParams, progressFunc, null, overWrite);
		checkAndThrow(err);
	}

	public static String GetErrorText(VixDiskLib.VixError err)
	{
	   Pointer msgPtr;

	   msgPtr = VixDiskLib.INSTANCE.VixDiskLib_GetErrorText(err, null);
	   // Both a Java null and Pointer.NULL mean no text came back; the fallback is
	   // ErrorDeterminingError( followed by err's string form and a closing parenthesis.
	   if (msgPtr == null || msgPtr.equals(Pointer.NULL)) {
		  return "ErrorDeterminingError(" + err + ")";
	   }
	   
	   // The finally block frees the native text even if reading the string throws.
	   try {
		   return msgPtr.getString(0);
	   } finally {
		   VixDiskLib.INSTANCE.VixDiskLib_FreeErrorText(msgPtr);
	   }
	}
}
