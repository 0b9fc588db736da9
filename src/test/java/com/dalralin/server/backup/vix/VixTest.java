/*
 * Runs the Vix wrapper against the real native library, checking each wrapped operation on a small
 * file-based disk, along with the error text that a failing call produces. The library is
 * initialized once per class with a log callback that records format strings in a shared static
 * list. Each test gets a fresh local connection and a new 8-sector disk in a JUnit temporary
 * folder, and tearDown closes that connection. Failures are checked through assertFails, which
 * expects a VixDiskException whose message is exactly the library's error name.
 */
package com.dalralin.server.backup.vix;

import static org.junit.Assert.*;

import com.dalralin.server.backup.vix.jna.TestMain;
import com.dalralin.server.backup.vix.jna.VixDiskLib;
import com.dalralin.server.backup.vix.jna.VixDiskLibConnectParams;
import com.dalralin.server.backup.vix.jna.VixDiskLibCreateParams;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

public class VixTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static because it spans the whole class run; a test that inspects it clears it first, since
	 * init and earlier calls may already have logged into it.
	 */
	private static final List<String> logged = new ArrayList<>();
	/**
	 * Held in a static final field so the callback stays strongly reachable for as long as the
	 * native library may call it.
	 */
	private static final VixDiskLib.VixDiskLibGenericLogFunc log = (fmt, args) -> logged.add(fmt);

	private VixConnection conn;
	private String path;

	@BeforeClass
	public static void init() throws Exception {
		Vix.init(Vix.VIXDISKLIB_VERSION_MAJOR, Vix.VIXDISKLIB_VERSION_MINOR, log, log, log, null, null);
	}

	@Before
	public void setUp() throws Exception {
		conn = Vix.connect(new VixDiskLibConnectParams());
		path = new File(tmp.getRoot(), "a.vmdk").getPath();
		// 8 sectors of 512 bytes each, so the tests expect a 4096-byte file and valid sectors 0 to
		// 7.
		conn.create(path, new VixDiskLibCreateParams(1, 1, (short) 4, 8));
	}

	@After
	public void tearDown() {
		conn.close();
	}

	/**
	 * Builds count sectors of 512 bytes, all set to fill; for example sectors(2, 7) gives 1024
	 * bytes of 7.
	 */
	private static byte[] sectors(int count, int fill) {
		byte[] buf = new byte[512 * count];
		Arrays.fill(buf, (byte) fill);
		return buf;
	}

	/**
	 * Compares the whole message, so the expected text must be the exact error name.
	 */
	private static void assertFails(String text, ThrowingRunnable call) {
		VixDiskException e = assertThrows(VixDiskException.class, call);
		assertEquals(text, e.getMessage());
	}

	@Test
	public void initPassesVersionAndLogsThroughLogFunction() throws Exception {
		logged.clear();
		// Re-initializing with version 6.7 must log a line containing it, and because only format
		// strings are recorded, the version has to appear in fmt itself.
		Vix.init(6, 7, log, log, log, null, null);
		assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.contains("6.7")));
	}

	@Test
	public void listsFileTransportMode() {
		assertEquals("file", Vix.listTransportModes());
	}

	@Test
	public void connectsReadOnlyAndRefusesMissingParams() throws Exception {
		VixDiskLibConnectParams params = new VixDiskLibConnectParams();
		params.port = 902;
		VixConnection ro = Vix.connectEx(params, true, null, "file");
		// The offset check assumes a 64-bit, non-Windows layout, so it is skipped elsewhere.
		if (!Platform.isWindows() && Platform.is64Bit()) {
			// the C layout: three pointers, a long, credType padded to 8, a union of up to three pointers
			assertEquals(902, params.getPointer().getInt(64));
		}
		VixDisk disk = ro.open(path, 0);
		// Open flags are 0 here, so the write is refused only because the connection itself was
		// made read-only.
		assertFails("VIX_E_FILE_READ_ONLY", () -> disk.write(0, 1, sectors(1, 1)));
		disk.close();
		ro.close();
		assertFails("VIX_E_INVALID_ARG", () -> Vix.connect(null));
	}

	@Test
	public void preparesAndEndsAccess() throws Exception {
		VixDiskLibConnectParams params = new VixDiskLibConnectParams();
		Vix.prepareForAccess(params, "backup");
		Vix.endAccess(params, "backup");
		assertFails("VIX_E_INVALID_ARG", () -> Vix.prepareForAccess(params, null));
	}

	@Test
	public void createsDiskOfCapacityOnce() throws Exception {
		assertEquals(8 * 512, new File(path).length());
		assertFails("VIX_E_FILE_ALREADY_EXISTS", () -> conn.create(path, new VixDiskLibCreateParams(1, 1, (short) 4, 8)));
	}

	@Test
	public void opensReadOnlyWithFlag() throws Exception {
		// Flag 4 alone makes this handle read-only, even though the connection is writable.
		VixDisk disk = conn.open(path, 4);
		assertFails("VIX_E_FILE_READ_ONLY", () -> disk.write(0, 1, sectors(1, 1)));
		disk.close();
	}

	@Test
	public void writesAndReadsSectorsWithinCapacity() throws Exception {
		VixDisk disk = conn.open(path, 0);
		disk.write(6, 2, sectors(2, 7));
		byte[] back = new byte[1024];
		disk.read(6, 2, back);
		assertArrayEquals(sectors(2, 7), back);
		// Reading sectors 7 and 8 runs one past the last sector, 7, so the call is refused even
		// though it starts in range.
		assertFails("VIX_E_DISK_OUTOFRANGE", () -> disk.read(7, 2, back));
		disk.close();
	}

	@Test
	public void growsOnlyLarger() throws Exception {
		List<Integer> progress = new ArrayList<>();
		// The lambda returns the result of List.add, which is true, so every progress call returns
		// true.
		conn.grow(path, 16, false, (data, percent) -> progress.add(percent), Pointer.NULL);
		assertEquals(16 * 512, new File(path).length());
		assertTrue(progress.contains(100));
		// Passing 4 sectors, fewer than the current 16, is refused, so grow cannot shrink a disk.
		assertFails("VIX_E_INVALID_ARG", () -> conn.grow(path, 4, false, null, Pointer.NULL));
	}

	@Test
	public void checksAndRepairsPartialSector() throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			// Adds 100 bytes after the 8 sectors, leaving a partial ninth sector; checking alone
			// reports the disk invalid, and repair pads it to 9 full sectors, 4608 bytes.
			f.setLength(8 * 512 + 100);
		}
		assertFails("VIX_E_DISK_INVALID", () -> conn.checkRepair(path, false));
		conn.checkRepair(path, true);
		assertEquals(9 * 512, new File(path).length());
	}

	@Test
	public void shrinksAndDefragmentsOpenDisk() throws Exception {
		VixDisk disk = conn.open(path, 0);
		disk.shrink();
		disk.defragment();
		disk.close();
	}

	@Test
	public void unlinksDisk() throws Exception {
		conn.unlink(path);
		assertFalse(new File(path).exists());
		assertFails("VIX_E_FILE_NOT_FOUND", () -> conn.unlink(path));
	}

	@Test
	public void renamesDisk() throws Exception {
		String dst = path + ".renamed";
		Vix.rename(path, dst);
		assertTrue(new File(dst).exists());
		assertFalse(new File(path).exists());
	}

	@Test
	public void clonesDiskUnlessDestinationExists() throws Exception {
		VixDisk disk = conn.open(path, 0);
		disk.write(3, 1, sectors(1, 9));
		disk.close();
		String copy = path + ".clone";
		// Default create params and overWrite false, so the second clone to the same path must
		// fail.
		Vix.clone(conn, copy, conn, path, new VixDiskLibCreateParams(), null, false);
		VixDisk cloned = conn.open(copy, 0);
		byte[] back = new byte[512];
		cloned.read(3, 1, back);
		cloned.close();
		assertArrayEquals(sectors(1, 9), back);
		assertFails("VIX_E_FILE_ALREADY_EXISTS", () -> Vix.clone(conn, copy, conn, path, new VixDiskLibCreateParams(), null, false));
	}

	@Test
	public void printsConnectParams() {
		VixDiskLibConnectParams params = new VixDiskLibConnectParams();
		params.port = 902;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TestMain.printConnectParams(params);
		} finally {
			System.setOut(out);
		}
		// 386 is 902 in hexadecimal, so the printed port is expected in hex, with its offset after
		// the @.
		assertTrue(printed.toString(), printed.toString().matches("(?s).*int port@\\w+=386\\s.*"));
	}

	@Test
	public void failingCallThrowsLibraryErrorText() {
		// A path that was never created gives the library's error name as the exception message.
		assertFails("VIX_E_FILE_NOT_FOUND", () -> conn.open(path + ".missing", 0));
	}
}
