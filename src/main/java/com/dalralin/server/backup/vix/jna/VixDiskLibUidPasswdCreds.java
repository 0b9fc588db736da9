/*
 * JNA mapping of a user-name and password credential, two native pointers that VixDiskLibCreds
 * holds as its uid member.
 */
package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class VixDiskLibUidPasswdCreds extends Structure {
    public Pointer userName;
    public Pointer password;

    public VixDiskLibUidPasswdCreds() {
        super();
    }
    
    /**
     * The listed order fixes the native layout, user name first and password second.
     */
    protected List<?> getFieldOrder()
	{
	return Arrays.asList(new String[] { "userName", "password" });
	}
    
    /**
     * Only the addresses are stored; the memory behind them is not owned by this structure and
     * must stay valid while it is in use.
     */
    public VixDiskLibUidPasswdCreds(Pointer userName, Pointer password) {
    	this.userName = userName;
    	this.password = password;
    }
    
    public VixDiskLibUidPasswdCreds(Pointer peer) {
        super(peer);
    }
    
    public static class ByReference extends VixDiskLibUidPasswdCreds implements Structure.ByReference {
		
	} ;
    
    public static class ByValue extends VixDiskLibUidPasswdCreds implements Structure.ByValue {
    	
    } ;
	public int getNativeAlignment(Class type, Object value,
	boolean isFirstElement) {
	
		if (Platform.isWindows())
			return 4;
	
		return super.getNativeAlignment(type, value, isFirstElement);
}
}
