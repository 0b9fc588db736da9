/*
 * JNA mapping of a session-based credential: three native pointers for cookie, user name and key,
 * placed into VixDiskLibCreds when that union member is selected.
 */
package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class VixDiskLibSessionIdCreds extends Structure {
    public Pointer cookie;
    public Pointer userName;
    public Pointer key;
    
    public VixDiskLibSessionIdCreds() {
        super();
    }
    
    /**
     * JNA lays fields out in this order, so it has to match the native structure; reordering
     * shifts every member after the change.
     */
    protected List<?> getFieldOrder(){
    	return Arrays.asList(new String[]{"cookie", "userName", "key"});
    }
    
    public VixDiskLibSessionIdCreds(Pointer cookie, Pointer userName, Pointer key) {
    	this.cookie = cookie;
    	this.userName = userName;
    	this.key = key;
    }
    public VixDiskLibSessionIdCreds(Pointer peer) {
        super(peer);
    }
    public static class ByReference extends VixDiskLibSessionIdCreds implements Structure.ByReference {
		
	} ;
    public static class ByValue extends VixDiskLibSessionIdCreds implements Structure.ByValue {
    	
    } ;
	/**
	 * Windows forces 4-byte alignment, matching the other structures.
	 */
	public int getNativeAlignment(Class type, Object value,
	boolean isFirstElement) {
	
		if (Platform.isWindows())
			return 4;
	
		return super.getNativeAlignment(type, value, isFirstElement);
}
}
