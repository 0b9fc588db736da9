/*
 * Native union of the three credential shapes a connection can carry; each typed constructor
 * stores one member and calls setType, so JNA reads and writes that member as the active one.
 */
package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

public class VixDiskLibCreds extends Union {
    public VixDiskLibUidPasswdCreds uid;
    public VixDiskLibSessionIdCreds sessionId;
    public VixDiskLib.VixDiskLibTicketIdCreds ticketId;
    
    public VixDiskLibCreds() {
        super();
    }
    
    public VixDiskLibCreds(VixDiskLib.VixDiskLibTicketIdCreds ticketId) {
    	this.ticketId = ticketId;
        setType(VixDiskLib.VixDiskLibTicketIdCreds.class);
    }
    public VixDiskLibCreds(VixDiskLibUidPasswdCreds uid) {
        this.uid = uid;
        setType(VixDiskLibUidPasswdCreds.class);
    }
    public VixDiskLibCreds(VixDiskLibSessionIdCreds sessionId) {
    	this.sessionId = sessionId;
        setType(VixDiskLibSessionIdCreds.class);
    }
    public VixDiskLibCreds(Pointer peer) {
    	super(peer);
    }
    /**
     * Marker subclasses choosing whether JNA passes the union as a pointer or inline by value.
     */
    public static class ByReference extends VixDiskLibCreds implements Structure.ByReference {
		
	} ;
    public static class ByValue extends VixDiskLibCreds implements Structure.ByValue {
		
	} ;
    
    /**
     * On Windows every field is aligned to 4 bytes; elsewhere JNA's default alignment for the
     * platform applies.
     */
    public int getNativeAlignment(Class type, Object value,
	boolean isFirstElement) {

    if (Platform.isWindows()) return 4;
    return super.getNativeAlignment(type, value, isFirstElement);
	}
}
