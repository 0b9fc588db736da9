/*
 * Declares the native VixDiskLib entry points as a JNA interface, and INSTANCE binds each method
 * to the C function of the same name. Opaque C handles are modeled as PointerType subclasses, so
 * connections and disk handles pass through Java without their memory being read. Out-parameters
 * come back through PointerByReference, and callers wrap the result with the Pointer constructors
 * of the handle types. Callbacks map C function pointers to Java lambdas. Most calls return a
 * VixError that has to be checked before any out-value is used.
 */
package com.dalralin.server.backup.vix.jna;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA mapping of VMware's VixDiskLib (libvixDiskLib.so), found through jna.library.path.
 */
public interface VixDiskLib extends Library {

	/**
	 * Loading happens when the interface is first initialized; if the library is not on the search
	 * path, that initialization fails and later uses of the type fail as well.
	 */
	VixDiskLib INSTANCE = (VixDiskLib) Native.loadLibrary("vixDiskLib", VixDiskLib.class);

	/** 64-bit error code; VIX_OK (0) comes back as null. */
	public static class VixError extends PointerType {
		/**
		 * JNA builds return values through this public no-argument constructor and then sets the
		 * native pointer it received.
		 */
		public VixError() {
		}
	}

	public static class VixDiskLibConnection extends PointerType {
		public VixDiskLibConnection() {
		}
		/**
		 * Wraps the pointer that Connect or ConnectEx wrote into a PointerByReference, so the
		 * handle can be passed to later calls.
		 */
		public VixDiskLibConnection(Pointer p) {
			super(p);
		}
	}

	public static class VixDiskLibHandle extends PointerType {
		public VixDiskLibHandle() {
		}
		/**
		 * Wraps the pointer that Open wrote into its PointerByReference, for Read, Write, Shrink,
		 * Defragment and Close.
		 */
		public VixDiskLibHandle(Pointer p) {
			super(p);
		}
	}

	public static class VixDiskLibTicketIdCreds extends PointerType {
		public VixDiskLibTicketIdCreds() {
		}
	}

	/** void (*)(const char *fmt, va_list args) */
	public interface VixDiskLibGenericLogFunc extends Callback {
		/**
		 * args is the raw va_list passed as an opaque pointer, so fmt is the format string with
		 * its arguments not substituted.
		 */
		void apply(String fmt, Pointer args);
	}

	/** Bool (*)(void *progressData, int percentCompleted) */
	public interface VixDiskLibProgressFunc extends Callback {
		/**
		 * progressData is the progressCallbackData pointer passed to the same call.
		 */
		boolean apply(Pointer progressData, int percentCompleted);
	}

	VixError VixDiskLib_Init(int majorVersion, int minorVersion, VixDiskLibGenericLogFunc log, VixDiskLibGenericLogFunc warn, VixDiskLibGenericLogFunc panic, String libDir);

	VixError VixDiskLib_InitEx(int majorVersion, int minorVersion, VixDiskLibGenericLogFunc log, VixDiskLibGenericLogFunc warn, VixDiskLibGenericLogFunc panic, String libDir, String configFile);

	/**
	 * Returns a raw pointer rather than a String, so the caller decides how to read it.
	 */
	Pointer VixDiskLib_ListTransportModes();

	VixError VixDiskLib_Connect(VixDiskLibConnectParams connectParams, PointerByReference connection);

	VixError VixDiskLib_ConnectEx(VixDiskLibConnectParams connectParams, boolean readOnly, String snapshotRef, String transportModes, PointerByReference connection);

	VixError VixDiskLib_PrepareForAccess(VixDiskLibConnectParams connectParams, String identity);

	VixError VixDiskLib_EndAccess(VixDiskLibConnectParams connectParams, String identity);

	VixError VixDiskLib_Rename(String srcFileName, String dstFileName);

	VixError VixDiskLib_Clone(VixDiskLibConnection dstConnection, String dstPath, VixDiskLibConnection srcConnection, String srcPath, VixDiskLibCreateParams createParams, VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData, boolean overWrite);

	/**
	 * The text is returned as a Pointer rather than a String so the same address can be handed to
	 * FreeErrorText to release it.
	 */
	Pointer VixDiskLib_GetErrorText(VixError err, String locale);

	void VixDiskLib_FreeErrorText(Pointer errMsg);

	VixError VixDiskLib_Create(VixDiskLibConnection connection, String path, VixDiskLibCreateParams createParams, VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData);

	VixError VixDiskLib_Open(VixDiskLibConnection connection, String path, int flags, PointerByReference diskHandle);

	VixError VixDiskLib_CheckRepair(VixDiskLibConnection connection, String filename, boolean repair);

	VixError VixDiskLib_Unlink(VixDiskLibConnection connection, String path);

	/**
	 * capacity is in sectors: the tests grow an 8-sector disk to 16 and get a file of 16 * 512 =
	 * 8192 bytes.
	 */
	VixError VixDiskLib_Grow(VixDiskLibConnection connection, String path, long capacity, boolean updateGeometry, VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData);

	VixError VixDiskLib_Disconnect(VixDiskLibConnection connection);

	/**
	 * readBuffer must hold numSectors sectors; JNA copies the Java array to native memory around
	 * the call and copies it back afterwards.
	 */
	VixError VixDiskLib_Read(VixDiskLibHandle diskHandle, long startSector, long numSectors, byte[] readBuffer);

	VixError VixDiskLib_Write(VixDiskLibHandle diskHandle, long startSector, long numSectors, byte[] writeBuffer);

	VixError VixDiskLib_Shrink(VixDiskLibHandle diskHandle, VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData);

	VixError VixDiskLib_Defragment(VixDiskLibHandle diskHandle, VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData);

	VixError VixDiskLib_Close(VixDiskLibHandle diskHandle);
}
