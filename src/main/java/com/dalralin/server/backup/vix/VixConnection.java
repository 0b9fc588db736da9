/*
 * Wraps one native connection handle and issues disk-file calls on it by path: create, open, check
 * or repair, unlink and grow. Instances come only from Vix.connect or Vix.connectEx, since the
 * constructor is package-private. open hands out VixDisk objects that do the sector I/O.
 */
package com.dalralin.server.backup.vix;

import com.dalralin.server.backup.vix.jna.VixDiskLib;
import com.dalralin.server.backup.vix.jna.VixDiskLibCreateParams;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public class VixConnection {

    PointerByReference connPtr;
    VixDiskLib.VixDiskLibConnection conn;

    /**
     * The handle is unwrapped once here from the filled reference; connPtr and conn are
     * package-visible so Vix.clone can pass conn straight to the native call.
     */
    VixConnection(PointerByReference connPtr) {
        this.connPtr = connPtr;
        this.conn = new VixDiskLib.VixDiskLibConnection(connPtr.getValue());
    }

    public void create(String path, VixDiskLibCreateParams createParams) throws VixDiskException {
        // Passes no progress callback and a native null for its data.
        VixDiskLib.VixError err = VixDiskLib.INSTANCE.VixDiskLib_Create(conn, path, createParams, null, Pointer.NULL);
        Vix.checkAndThrow(err);
    }

    public VixDisk open(String path, int flags) throws VixDiskException {
        PointerByReference diskHandleRef = new PointerByReference();
        VixDiskLib.VixError errOpen = VixDiskLib.INSTANCE.VixDiskLib_Open(conn, path, flags, diskHandleRef);
        Vix.checkAndThrow(errOpen);

        return new VixDisk(diskHandleRef, path);
    }

    public void checkRepair(String filename, boolean repair) throws VixDiskException {
        VixDiskLib.VixError err;

        err = VixDiskLib.INSTANCE.VixDiskLib_CheckRepair(conn, filename, repair);
        Vix.checkAndThrow(err);
    }

    public void unlink(String path) throws VixDiskException {
        VixDiskLib.VixError err;

        err = VixDiskLib.INSTANCE.VixDiskLib_Unlink(conn, path);
        Vix.checkAndThrow(err);
    }    
    
    public void grow(String path, long capacity, boolean updateGeometry, VixDiskLib.VixDiskLibProgressFunc progressFunc, Pointer progressCallbackData) throws VixDiskException {
        VixDiskLib.VixError err;

        err = VixDiskLib.INSTANCE.VixDiskLib_Grow(conn, path, capacity, updateGeometry, progressFunc, progressCallbackData);
        Vix.checkAndThrow(err);
    }

    /**
     * The disconnect result is discarded, so closing never throws.
     */
    public void close() {
        VixDiskLib.INSTANCE.VixDiskLib_Disconnect(conn);
    }
}
