package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Embeds two 12-byte geometry structs by value. On a 64-bit platform the offsets are capacity 24,
 * adapterType 32, numLinks 36, parentFileNameHint 40 and uuid 48.
 */
public class VixDiskLibInfo extends Structure {
	   public VixDiskLibGeometry biosGeo;
	   public VixDiskLibGeometry physGeo;
	   public long capacity;		// Capacity of the disk (in sectors)
	   public int adapterType;		// Adapter type (ide, buslogic, lsilogic)
	   public int numLinks;			// Number of redo-logs (links) to parents (0, 1, 2).
	   /**
	    * Both pointer fields refer to native strings. Read them with getString(0).
	    */
	   public Pointer parentFileNameHint; // Filename for parent #1.
	   public Pointer uuid;			// Unique ID of this virtual disk.
	   
	   
	   public VixDiskLibInfo() {
		   super();
	   }
	   	protected List<?> getFieldOrder()
		{
		// Order must match the native struct, because capacity's offset depends on the two
		// geometry structs before it.
		return Arrays.asList(new String[] { "biosGeo", "physGeo", "capacity", "adapterType", "numLinks", "parentFileNameHint", "uuid" });
		}
	   	/**
	   	 * @param biosGeo		 BIOS Geometry
	   	 * @param physGeo		 Physical geometry
	   	 * @param capacity		 Capacity of the disk (in sectors)
	   	 * @param adapterType	 Adapter type (ide, buslogic, lsilogic)
	   	 * @param numLinks		 Number of redo-logs (links) to parents (0, 1, 2)
	   	 * @param parentFileNameHint	 Filename for parent #1
	   	 * @param uuid			 Unique ID of this virtual disk
	   	 */
	   	public VixDiskLibInfo(VixDiskLibGeometry biosGeo, VixDiskLibGeometry physGeo, long capacity, int adapterType, int numLinks,
	   			Pointer parentFileNameHint, Pointer uuid) {
	   		this.biosGeo = biosGeo;
	   		this.physGeo = physGeo;
	   		this.capacity = capacity;
	   		this.adapterType = adapterType;
	   		this.numLinks = numLinks;
	   		this.parentFileNameHint = parentFileNameHint;
	   		this.uuid = uuid;
	   	}
	   
	   	public VixDiskLibInfo(Pointer peer) {
	   		super(peer);
	   	}
	   	
	   	public static class ByReference extends VixDiskLibInfo implements Structure.ByReference {
	   		
	   	} ;
	   	
	   	public static class ByValue extends VixDiskLibInfo implements Structure.ByValue {
	   		
	   	} ;
	   	
	   	/**
	   	 * Every offset here is already a multiple of 4. The Windows override therefore only
	   	 * matters if fields are added or reordered.
	   	 */
	   	public int getNativeAlignment(Class type, Object value,
	   			boolean isFirstElement) {
	   	
	   		if (Platform.isWindows())
	   			return 4;
	   	
	   		return super.getNativeAlignment(type, value, isFirstElement);
	   	}
	   
	   
	}
