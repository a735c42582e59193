package com.zenrato.android.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The printer library on a paired printer: what it spools and sends, and what it reports. */
@RunWith(RobolectricTestRunner.class)
public class ZenratoPrinterTest {
	private static final int SUCCESS = 1, FAIL = -2, BUFFER_OVERFLOW = -3, NOT_OPEN_THE_PORT = -7;

	private final ZenratoPrinter printer = new ZenratoPrinter();
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private BluetoothSocket socket;

	/**
	 * Connects to a paired printer (framed protocol or not) and from then on keeps what is sent to
	 * it. Robolectric hands every rfcomm socket request the same socket, the one the library holds.
	 */
	private void connect(boolean framed) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:12:6F:00:00:01");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		assertEquals(SUCCESS, printer.BTConnection(device.getAddress(), framed));
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(socket).setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				sent.write(b, off, len);
			}
		});
	}

	private static byte[] bytes(int n, int b) {
		byte[] a = new byte[n];
		Arrays.fill(a, (byte) b);
		return a;
	}

	// ---- framed protocol: the frame is 00 C0 'D' '1', the length in digits, data, checksum, C1

	@Test
	public void framedSpoolOf10000BytesOrMoreCarriesItsWholeLength() throws Exception {
		connect(true);
		printer.controlCommand(bytes(12345, 'A'), 12345);
		printer.printSpool(true);
		assertTrue(sent.toString(StandardCharsets.ISO_8859_1).startsWith("\u0000\u00c0D112345AAA"));
	}

	@Test
	public void framedSpoolOfBytesThatAllNeedEscapingGoesOutInOneFrame() throws Exception {
		connect(true);
		printer.controlCommand(bytes(9999, 0xC0), 9999); // image data
		printer.printSpool(true);
		String escaped = "}\u00e0"; // 7D, C0 ^ 20
		assertEquals("\u0000\u00c0D19999" + escaped.repeat(9999) + "\u0000" + escaped + "\u00c1",
				sent.toString(StandardCharsets.ISO_8859_1));
	}

	// ---- what does not fit in the spool stays out of it

	@Test
	public void textThatDoesNotFitLeavesTheSpoolAsItWas() throws Exception {
		connect(false);
		byte[] spool = bytes(19995, 'A');
		printer.controlCommand(spool, 19990);
		// room for the 5-byte header of font 4 (no size byte), not for the text
		assertEquals(BUFFER_OVERFLOW, printer.saveSpool("NO KOMPAUN", 4, false));
		printer.controlCommand(spool, 5);
		// no room for the 6-byte header
		assertEquals(BUFFER_OVERFLOW, printer.saveSpool("\r\n", 0, false));
		printer.printSpool(true);
		assertArrayEquals(spool, sent.toByteArray());
	}

	@Test
	public void bitmapThatDoesNotFitReportsOverflowAndLeavesTheSpoolAsItWas() throws Exception {
		connect(false);
		File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.bmp");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("zenrato1.bmp")) {
			Files.copy(in, logo.toPath());
		}
		// 2305 bytes left: room for the 5-byte image header, not for the 384 x 48 logo's 2304 bytes
		byte[] spool = bytes(17695, 'A');
		printer.controlCommand(spool, spool.length);
		assertEquals(BUFFER_OVERFLOW, printer.printBitmap(logo.getPath()));
		printer.printSpool(true);
		assertArrayEquals(spool, sent.toByteArray());
	}

	// ---- a link that fails

	@Test
	public void printSpoolReportsAFailedWriteAsFailure() throws Exception {
		connect(false);
		shadowOf(socket).setOutputStream(new PipedOutputStream()); // connected to nothing: writes fail
		printer.saveSpool("KOMPAUN\r\n", 0, false);
		assertEquals(FAIL, printer.printSpool(true));
	}

	@Test
	public void linkThatDropsUnderTheReceiveThreadIsClosed() throws Exception {
		connect(false);
		// the printer answers one byte and is gone, so the library's next read fails
		Thread printerSide = new Thread(() -> {
			try {
				shadowOf(socket).getInputStreamFeeder().write(0x06);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		printerSide.start();
		printerSide.join();
		for (long end = System.currentTimeMillis() + 10000; socket.isConnected() && System.currentTimeMillis() < end;)
			Thread.sleep(10);
		assertFalse(socket.isConnected());
		assertEquals(NOT_OPEN_THE_PORT, printer.printSpool(true));
	}
}
