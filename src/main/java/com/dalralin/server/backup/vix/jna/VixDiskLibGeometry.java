package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * The native fields are unsigned 32-bit but are mapped as Java int. Values above 2^31-1 read back
 * negative, so 3,000,000,000 appears as -1,294,967,296.
 */
public class VixDiskLibGeometry extends Structure  {
	public int cylinders; 
	public int heads;
	public int sectors;
	
	
	public VixDiskLibGeometry() {
		super();
	}
	
	protected List<?> getFieldOrder()
	{
	// Order must match the native struct: cylinders, heads, sectors.
	return Arrays.asList(new String[] { "cylinders", "heads", "sectors" });
	}
	
	/**
	 * typedef struct VixDiskLibGeometry {
		   /// Physical/BIOS cylinders 
		   uint32 cylinders;

		   /// Physical/BIOS heads 
		   uint32 heads;

		   /// Physical/BIOS sectors 
		   uint32 sectors;
		} VixDiskLibGeometry;
	 * @param cylinders	Physical/BIOS cylinders 
	 * @param heads Physical/BIOS heads 
	 * @param sectors Physical/BIOS sectors 
	 */
	public VixDiskLibGeometry(int cylinders, int heads, int sectors) {
		this.cylinders = cylinders;
		this.heads = heads;
		this.sectors = sectors;
	}
	
	public VixDiskLibGeometry(Pointer peer) {
		super(peer);
	}
	
	public static class ByReference extends VixDiskLibGeometry implements Structure.ByReference {
		
	} ;
	
	public static class ByValue extends VixDiskLibGeometry implements Structure.ByValue {
		
	} ;
	
	/**
	 * All three fields are 4 bytes wide, so the Windows override leaves the 12-byte layout
	 * unchanged.
	 */
	public int getNativeAlignment(Class type, Object value,
			boolean isFirstElement) {
	
		if (Platform.isWindows())
			return 4;
	
		return super.getNativeAlignment(type, value, isFirstElement);
	}
	
}
