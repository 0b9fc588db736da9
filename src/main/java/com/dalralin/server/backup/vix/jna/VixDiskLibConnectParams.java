package com.dalralin.server.backup.vix.jna;

import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * JNA mapping of the native connect-params struct. Its layout depends on getFieldOrder and on
 * getNativeAlignment.
 */
public class VixDiskLibConnectParams extends Structure {

	/**
	 * Strings are passed as raw Pointers. The caller owns that native memory and must keep it
	 * alive while the struct is in use.
	 */
	public Pointer vmxSpec;
	public Pointer serverName;
	public Pointer thumbPrint;

	public NativeLong privateUse;

	public int credType;

	/**
	 * creds is embedded by value as a union. Its active member decides what is written.
	 */
	public VixDiskLibCreds creds;
	public int port;

	

	public VixDiskLibConnectParams() {
		super();
	
	}
	protected List<?> getFieldOrder()
	{
	// JNA lays fields out in exactly this order. Reordering the list shifts every offset after the
	// change.
	return Arrays.asList(new String[] { "vmxSpec", "serverName", "thumbPrint", "privateUse", "credType", "creds", "port" });
	}
	/**
	 * @param vmxSpec vmx
	 * @param serverName Name of the server
	 * @param thumbPrint The SSL thumbprint (fingerprint) to validate the connection against.
	 *  Connection is aborted if the server's certificate fingerprint does not match this
	 *  value. NULL to ignore.
	 * @param privateUse Opaque baggage for Disklib internal use. Not for public consumption
	 * @param credType The type of credentials being used to facilitate the connection
	 * @param creds Credentials 
	 * @param port The port to connect on.
	 */
	public VixDiskLibConnectParams(Pointer vmxSpec, Pointer serverName, Pointer thumbPrint, NativeLong privateUse, int credType, VixDiskLibCreds creds, int port) {
		this.vmxSpec = vmxSpec;
		this.serverName = serverName;
		this.thumbPrint = thumbPrint;
		this.privateUse = privateUse;
		this.credType = credType;
		this.creds = creds;
		this.port = port;
	}
	public VixDiskLibConnectParams(Pointer peer) {
		super(peer);
	}
	/**
	 * Marker subclasses that tell JNA to pass the struct as a pointer or by value.
	 */
	public static class ByReference extends VixDiskLibConnectParams implements Structure.ByReference {
		
	} ;
	public static class ByValue extends VixDiskLibConnectParams implements Structure.ByValue {
		
	} ;
	/**
	 * On Windows every field is aligned to at most 4 bytes. Elsewhere JNA's default platform
	 * alignment applies.
	 */
	public int getNativeAlignment(Class type, Object value,
	boolean isFirstElement) {
	if (Platform.isWindows()) return 4;
	return super.getNativeAlignment(type, value, isFirstElement);
	}
}
