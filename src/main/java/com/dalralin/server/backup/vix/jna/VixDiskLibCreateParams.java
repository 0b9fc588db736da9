package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 
 * @see vixDiskLib.h:/VixDiskLibCreateParams
 * 		struct VixDiskLibCreateParams {
 * 			VixDiskLibDiskType diskType;
 * 		   VixDiskLibAdapterType adapterType;
 * 		   VixDiskLibHwVersion hwVersion; // Hardware version. 4 for workstation GSX. 
 * 		   uint64 capacity; // Size of virtual disk in sectors. Set to zero to determine capacity from metadata. 
 * 		} VixDiskLibCreateParams;
 *
 */
public class VixDiskLibCreateParams extends Structure {

	/**
	 * diskType and adapterType are mapped as 32-bit int, and hwVersion as a 16-bit short.
	 */
	public int diskType;
	public int adapterType;
	public short hwVersion;
	public long capacity;
	@Override
	protected List<?> getFieldOrder()
	{
	// Must match the native field order, otherwise capacity is read from the wrong offset.
	return Arrays.asList(new String[] { "diskType", "adapterType", "hwVersion", "capacity" });
	}
	
	public VixDiskLibCreateParams() {
		super();
	}
	
	/**
	 * 
	 * @param diskType
	 * @param adapterType
	 * @param hwVersion
	 * @param capacity The virtual disk capacity, in sector (512 bytes)
	 */
	public VixDiskLibCreateParams(int diskType, int adapterType, short hwVersion, long capacity) {
		this.diskType = diskType;
		this.adapterType = adapterType;
		this.hwVersion = hwVersion;
		this.capacity = capacity;
	}
	
	public VixDiskLibCreateParams(Pointer peer) {
		super(peer);
	}
	
	public static class ByReference extends VixDiskLibCreateParams implements Structure.ByReference {
		
	} ;
	
	public static class ByValue extends VixDiskLibCreateParams implements Structure.ByValue {
		
	} ;
	
	/**
	 * With 4-byte alignment the offsets are 0, 4, 8 and 12, giving 20 bytes. Where long aligns to
	 * 8, capacity moves to 16 and the size becomes 24.
	 */
	public int getNativeAlignment(Class type, Object value,
			boolean isFirstElement) {
	
		if (Platform.isWindows())
			return 4;
	
		return super.getNativeAlignment(type, value, isFirstElement);
	}
}
