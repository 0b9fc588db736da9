/*
 * Runs one manual pass over the raw binding: init, connect with cleared parameters, create and
 * open a disk file, write three sectors, read them back and close the disk. Each native call goes
 * directly to VixDiskLib.INSTANCE rather than through the wrappers in the vix package.
 */
package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class TestMain {

	public static final int VIXDISKLIB_VERSION_MAJOR = 5;
	public static final int VIXDISKLIB_VERSION_MINOR = 5;
	
	public static class Logger implements VixDiskLib.VixDiskLibGenericLogFunc {
		private String type;
		public Logger(String type) {
			this.type = type;
		}
		
		
		/**
		 * Prints the message with a type prefix and no added newline; only when fmt contains %s is
		 * every occurrence replaced with the one string taken from args.
		 */
		public void apply(String fmt, Pointer args) {
			String msg = fmt;
			if(fmt.contains("%s")) {
				// substitute the string argument read at offset 0x30 of args
				msg = fmt.replace("%s", args.getPointer(0x30).getString(0));
			}				
			System.out.print(type + ": " + msg);
		}
	}
	
	public static void printConnectParams(VixDiskLibConnectParams params) {
		System.out.println(params);
	}
	
	
	public static void main(String[] args) {
		Logger l1,l2,l3 = null;
		l1 = new Logger("Log");
		l2 = new Logger("Warn");
		l3 = new Logger("Panic");
		// All three loggers are reset to null before use, so Init receives null callbacks.
		l1 = l2 = l3 = null;
		

		VixDiskLib.INSTANCE.VixDiskLib_Init(
				VIXDISKLIB_VERSION_MAJOR,
				VIXDISKLIB_VERSION_MINOR,
				l1,
				l2,
				l3,
				null);
		
		VixDiskLibConnectParams.ByValue connParams = new VixDiskLibConnectParams.ByValue();
		connParams.clear();
		
		PointerByReference connectionRef = new PointerByReference();
		VixDiskLib.INSTANCE.VixDiskLib_Connect(connParams, connectionRef);
		VixDiskLib.VixDiskLibConnection connection = new VixDiskLib.VixDiskLibConnection(connectionRef.getValue());
		
		// Capacity 2048 sectors is 1 MiB at 512 bytes per sector.
		VixDiskLibCreateParams createParams = new VixDiskLibCreateParams(
				1,
				1,
				(short) 0x04,
				2048
				);
		
		VixDiskLib.INSTANCE.VixDiskLib_Create(connection, "/home/sample/b.vmdk", createParams, null, Pointer.NULL);
		
		PointerByReference diskHandleRef = new PointerByReference();
		VixDiskLib.INSTANCE.VixDiskLib_Open(connection, "/home/sample/b.vmdk", 0, diskHandleRef);
		
		VixDiskLib.VixDiskLibHandle diskHandle = new VixDiskLib.VixDiskLibHandle(diskHandleRef.getValue());
		try {
			// three 512-byte sectors filled with 1, 2 and 3
			byte[] buf = new byte[512 * 3];
			for(int i = 0; i < 512; i++) buf[i] = 1;
			for(int i = 0; i < 512; i++) buf[512+i] = 2;
			for(int i = 0; i < 512; i++) buf[512*2+i] = 3;
	
			// Writes sectors 2 through 4: the first 512 bytes, all 1, land on sector 2, and the 3s
			// land on sector 4.
			VixDiskLib.INSTANCE.VixDiskLib_Write(diskHandle, 2, 3, buf);
			
			byte[] buf2 = new byte[512 * 3];
			VixDiskLib.INSTANCE.VixDiskLib_Read(diskHandle, 2, 3, buf2);
			System.out.println("");
		}finally {
			// Runs even if the write or read throws, so the disk handle is closed either way.
			VixDiskLib.INSTANCE.VixDiskLib_Close(diskHandle);
		}
		
		System.out.println("done");
	}

}
