/*
 * Holds one open native disk handle, created by VixConnection.open, and exposes sector reads and
 * writes plus shrink and defragment on it, each failure surfacing through Vix.checkAndThrow.
 */
package com.dalralin.server.backup.vix;

import com.dalralin.server.backup.vix.jna.VixDiskLib;
import com.sun.jna.ptr.PointerByReference;

public class VixDisk {
	private String path;
	private PointerByReference diskHandleRef = new PointerByReference();
	private VixDiskLib.VixDiskLibHandle diskHandle;
	
	VixDisk(PointerByReference diskHandleRef, String path)  throws VixDiskException {
		this.path = path;
		this.diskHandleRef = diskHandleRef;
		// The initializer's fresh reference is replaced by the one the open call filled; the
		// handle is taken from it once.
		diskHandle =  new VixDiskLib.VixDiskLibHandle(diskHandleRef.getValue());
	}

	/**
	 * The buffer must hold numSectors whole sectors; TestMain reads 3 sectors into a 1536-byte
	 * array, 512 bytes each.
	 */
	public void read(long startSector, long numSectors, byte[] readBuffer) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_Read(diskHandle, startSector, numSectors, readBuffer);
		Vix.checkAndThrow(err);
	}

	public void write(long startSector, long numSectors, byte[] writeBuffer) throws VixDiskException {
		VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_Write(diskHandle, startSector, numSectors, writeBuffer);
		Vix.checkAndThrow(err);
	}
	
    public void shrink() throws VixDiskException {
        VixDiskLib.VixError err;

        err = VixDiskLib.INSTANCE.VixDiskLib_Shrink(diskHandle, null, null);
        Vix.checkAndThrow(err);
    }

    public void defragment() throws VixDiskException {
        VixDiskLib.VixError err;

        err = VixDiskLib.INSTANCE.VixDiskLib_Defragment(diskHandle, null, null);
        Vix.checkAndThrow(err);
    }

	/**
	 * The close result is not checked.
	 */
	public void close() {
		VixDiskLib.INSTANCE.VixDiskLib_Close(diskHandle);
	}
}
