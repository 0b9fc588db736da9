import com.dalralin.server.backup.vix.Vix;
import com.dalralin.server.backup.vix.VixConnection;
import com.dalralin.server.backup.vix.VixDisk;
import com.dalralin.server.backup.vix.jna.VixDiskLibConnectParams;
import com.dalralin.server.backup.vix.jna.VixDiskLibCreateParams;
import java.util.Arrays;

/**
 * Example of the Vix API: creates a local disk of 2048 sectors at the path given, writes sector 0
 * and reads it back. Not part of the library's jar.
 */
public class VixExample {

	public static void main(String[] args) throws Exception {
		// Init has to run before any connect. The version pair comes from the Vix constants.
		Vix.init(Vix.VIXDISKLIB_VERSION_MAJOR, Vix.VIXDISKLIB_VERSION_MINOR, null, null, null, null, null);
		VixConnection connection = Vix.connect(new VixDiskLibConnectParams());
		try {
			// The capacity is 2048 sectors of 512 bytes, which is 1 MiB.
			connection.create(args[0], new VixDiskLibCreateParams(1, 1, (short) 4, 2048));
			VixDisk disk = connection.open(args[0], 0);
			try {
				// A buffer holds numSectors × 512 bytes, so one sector here.
				byte[] sector = new byte[512];
				Arrays.fill(sector, (byte) 42);
				disk.write(0, 1, sector);
				byte[] read = new byte[512];
				disk.read(0, 1, read);
				System.out.println("sector 0: " + Arrays.toString(read));
			} finally {
				// The nested finally blocks close the disk before its connection.
				disk.close();
			}
		} finally {
			connection.close();
		}
	}
}
