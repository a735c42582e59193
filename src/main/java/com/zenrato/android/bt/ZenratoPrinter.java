/*
 * Drives a printer that can also read cards, over a Bluetooth RFCOMM socket. BTConnection opens
 * the socket and starts RevThread, which copies incoming bytes into the serialQueue ring buffer,
 * and the reply parsers drain that queue on the caller's thread. Print data collects in the
 * dataBuff spool through controlCommand, saveSpool and the two bitmap methods. printSpool then
 * sends it either as plain bytes or, when BTConnection was given protocol true, as one escaped
 * frame with a length and checksum, and waits for a reply. cardRead sends a track command and
 * polls the queue until a record ending in ETX lands in the caller's array or the timeout passes.
 * Errors come back as negative int constants, and controlCommand and saveSpool return the new
 * spool length.
 */
package com.zenrato.android.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

public class ZenratoPrinter {

	/**
	 * Capacity of the print spool and of the receive queue; workBuff is sized from it too, so
	 * changing it resizes all three buffers.
	 */
	private static int BUFF_SIZE = 20000;
	/**
	 * Service record UUID handed to createRfcommSocketToServiceRecord in BTConnection.
	 */
	private static final UUID UUID_SPP = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Print spool. buffPos counts its filled bytes, controlCommand and saveSpool refuse to write
	 * past BUFF_SIZE, and printSpool sends bytes 0 to buffPos - 1.
	 */
	private byte[] dataBuff;
	/**
	 * Scratch buffer in which printSpool builds the outgoing bytes, raw or framed.
	 */
	private byte[] workBuff;
	private int buffPos;

	/**
	 * Bytes received from the printer. RevThread fills it while the caller's thread drains it
	 * through the revCase and MSRrevCase parsers, which is why each serialQueue method is
	 * synchronized.
	 */
	private serialQueue queueRead;
	/**
	 * True from a successful connect in BTConnection until closeConnection or a read error clears
	 * it. It is volatile because RevThread reads and writes it from another thread.
	 * controlCommand, saveSpool, printSpool and readCardData check it first.
	 */
	private volatile boolean socketState;

	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private BluetoothDevice btDevice;
	/**
	 * Set by BTConnection. When true, printSpool, cardRead, readCardData and cardCancel use the
	 * FRAME_START ... FRAME_END format; when false they send plain bytes.
	 */
	private boolean dataProtocol;

	ArrayAdapter<String> mArrayAdapter;

	/**
	 * Frame markers and reply type bytes. The byte after FRAME_START in a reply selects the case
	 * in revCase0xC0 and MSRrevCase0xC0.
	 */
	private static final byte STATUS_ANSWER = 0x53;
	private static final byte FRAME_START = (byte) 0xC0;
	private static final byte FRAME_END = (byte) 0xC1;
	private static final byte DATA = 0x44;
	private static final byte CAN = 0x18;

	private static final byte STATUS_REQUEST = 0x51;

	private static final byte MSR_FAIL = 0x4D;
	private static final byte ACK = 0x06;
	private static final byte NACK = 0x15;
	private static final byte ETX = 0x03;
	private static final byte EOT = 0x04;

	/**
	 * Values accepted as cardRead's track argument.
	 */
	private static final int TRACK1 = 0x00;
	private static final int TRACK2 = 0x01;
	private static final int TRACK3 = 0x02;
	private static final int TRACK12 = 0x03;
	private static final int TRACK23 = 0x04;
	private static final int TRACK123 = 0x05;

	private static final int MSR_TRACK12 = 0x00;
	private static final int MSR_TRACK23 = 0x01;
	private static final int MSR_TRACK123 = 0x02;

	/**
	 * Error results are all negative, so callers can tell them apart from the positive spool
	 * lengths of controlCommand and saveSpool. portWrite also returns -1, the TIMEOUT value, when
	 * not connected.
	 */
	private static final int BLUETOOTH_NOT_ENABLE = -8;
	private static final int DIFFERENT_IMAGE_SIZE = -9;
	private static final int NOT_FOUND_IMAGE_FILE = -4;
	private static final int DEVICE_NOT_BONDED = -5;
	private static final int ALREADY_CONNECTED = -6;
	private static final int NOT_OPEN_THE_PORT = -7;
	private static final int BUFFER_OVERFLOW = -3;
	private static final int TIMEOUT = -1;

	/**
	 * Points at the cardData array passed to cardRead, and the MSRrevCase parsers write card bytes
	 * into it. It is static, so every instance shares it.
	 */
	private static byte[] MSRDataBuff;

	private static final int FAIL = -2;
	private static final int SUCCESS = 1;

	/**
	 * Parser results. MSR_DATA means a complete record ending in ETX is in MSRDataBuff.
	 */
	private static final int MSR_DATA = 0x02;
	private static final int MSR_DATA_FAIL = 0x03;
	private static final int MSR_FAIL_PRO = 0x04;

	/**
	 * Card-read limit in whole seconds, set by cardRead and compared in readCardData.
	 */
	private int msrTimeOut = 0;

	/**
	 * Start of the current card read and the whole seconds elapsed since then, updated by cardRead
	 * and readCardData.
	 */
	private static long startTime = 0;
	private static long timeOut = 0;

	/**
	 * Allocates every buffer once, so the same instance can connect, close and connect again
	 * without reallocating.
	 */
	public ZenratoPrinter() {
		dataBuff = new byte[BUFF_SIZE];
		// a frame: 9 header bytes, every data and checksum byte escaped, end byte
		workBuff = new byte[2 * BUFF_SIZE + 14];
		buffPos = 0;
		queueRead = new serialQueue();
	}

	/**
	 * Receive loop started by BTConnection. Each pass drains the socket into queueRead, then after
	 * 100 ms checks socketState, and once it is false the finally block closes the socket.
	 * InputStream.read blocks, so a pass normally ends only when the stream ends, the queue is
	 * full, or closing the socket makes read throw.
	 */
	class RevThread extends Thread {

		public void run() {
			try {
				while (true) {
					portReadThread();
					Thread.sleep(100);

					if (!socketState) {
						break;
					}
				}
			} catch (InterruptedException ex) {
				// Restores the interrupt flag that catching InterruptedException cleared.
				Thread.currentThread().interrupt();
			} finally {
				try {
					// Cleared here as well, so the rest of the class sees the connection as gone
					// however the loop ended.
					socketState = false;
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads one byte at a time into queueRead. A free space q of 1 or less means the queue holds
	 * BUFF_SIZE - 1 bytes, the most putByte accepts. The method then returns 1 and RevThread calls
	 * it again after its 100 ms sleep.
	 */
	private int portReadThread() {
		int revCnt;

		if (socketState) {
			try {
				inputStream = socket.getInputStream();

				while (true) {
					revCnt = inputStream.read();
					if (revCnt == -1)
						break;

					int q = BUFF_SIZE - queueRead.getQueueSize();
					if (q > 1) {
						queueRead.putByte((byte) revCnt);
					} else {
						return 1;
					}
				}
			} catch (IOException e) {
				// A failed read, for example after closeConnection closes the socket, clears the
				// connection state and so ends RevThread.
				socketState = false;
			}
		}

		return SUCCESS;
	}

	// STX Code (card data) Check
	private int MSRrevCase0x02() {
		byte[] ucTmp = new byte[1];
		int mState = MSR_DATA_FAIL;
		int nD;

		if (queueRead.getByte(ucTmp)) {
			switch (ucTmp[0]) {
			case 'C':
			case 'D':
			case 'E':

				nD = 0;
				zeroBytes(MSRDataBuff, MSRDataBuff.length);
				MSRDataBuff[nD++] = ucTmp[0];

				while (true) {
					if (!queueRead.getByte(ucTmp)) {
						// data ended without ETX
						zeroBytes(MSRDataBuff, MSRDataBuff.length);
						break;
					}
					if (nD >= MSRDataBuff.length) {
						// data longer than the card buffer
						zeroBytes(MSRDataBuff, MSRDataBuff.length);
						break;
					}
					if (ucTmp[0] == ETX) {
						MSRDataBuff[nD++] = ucTmp[0];
						mState = MSR_DATA;
						break;
					} else {
						MSRDataBuff[nD++] = ucTmp[0];
					}
				}
				break;
			default:
				mState = TIMEOUT;
			}
		}

		return mState;
	}

	// Esc Code Check
	private int MSRrevCase0x1B() {
		byte[] ucTmp = new byte[1];
		int mState = -1;

		if (queueRead.getByte(ucTmp)) {
			switch (ucTmp[0]) {
			case (MSR_FAIL):
				if (queueRead.getByte(ucTmp)) {
					if (ucTmp[0] == 0x31) {
						mState = MSR_FAIL;
					}
				}
				break;
			default:
				break;
			}
		}

		return mState;
	}

	// Data Formate Code ( C0 ~ C1) Check
	private int MSRrevCase0xC0() {
		byte[] ucTmp = new byte[1];
		int nD;
		int mState = -1;
		while (true) {
			if (!queueRead.getByte(ucTmp)) // if not get data,break
				break;

			switch (ucTmp[0]) {

			case ETX:
				mState = ETX;
				break;

			case NACK:
				mState = NACK;
				break;

			case ACK:
				mState = ACK;
				break;

			case EOT:
				mState = EOT;
				break;

			case CAN:
				mState = CAN;
				break;

			case 0x1B:
				MSRrevCase0x1B();
				mState = EOT;
				break;

			case STATUS_ANSWER:
				queueRead.getByte(ucTmp);
				break;

			// Discards bytes up to the next 0x02, skips the three bytes after it, and copies the
			// rest through ETX into MSRDataBuff, returning MSR_DATA. skipByte skips nothing when
			// fewer than three bytes are queued. If no 0x02 arrives, the queue is drained and -1
			// is returned.
			case DATA:
				zeroBytes(MSRDataBuff, MSRDataBuff.length);

				while (true) {
					if (!queueRead.getByte(ucTmp)) {
						break;
					}
					if (ucTmp[0] == 0x02) {
						nD = 0;
						queueRead.skipByte(3);

						while (queueRead.getByte(ucTmp)) {
							if (nD >= MSRDataBuff.length) {
								zeroBytes(MSRDataBuff, MSRDataBuff.length);
								break;
							}
							if (ucTmp[0] == ETX) {
								MSRDataBuff[nD++] = ucTmp[0];
								mState = MSR_DATA;
								break;
							} else {
								MSRDataBuff[nD++] = ucTmp[0];
							}
						}
						break;
					}
				}
				break;
			default:
				break;
			}

			break;
		}
		return mState;
	}

	// Data Formate Code ( C0 ~ C1) Check
	private int revCase0xC0() {
		byte[] ucTmp = new byte[1];
		int mState = -1;

		if (queueRead.getByte(ucTmp)) {
			switch (ucTmp[0]) {

			case DATA:
				mState = DATA;
				break;

			case NACK:
				mState = NACK;
				break;

			case EOT:
				mState = EOT;
				break;

			case ETX:
				mState = ETX;
				break;

			default:
				break;
			}
		}

		return mState;
	}

	/**
	 * Sends nToWrite bytes from buff and flushes. It returns SUCCESS, FAIL on an IOException, or
	 * -1 when not connected. Only the raw path of printSpool passes the result on; the other
	 * callers ignore it.
	 */
	private int portWrite(byte[] buff, int nToWrite) {
		if (socketState) {
			try {
				outputStream = socket.getOutputStream();
				outputStream.write(buff, 0, nToWrite);
				outputStream.flush();
				return SUCCESS;
			} catch (IOException e) {
				return FAIL;
			}
		}

		return -1;
	}

	/**
	 * Appends dataLength bytes of cmds to the spool and returns the new spool length. Example:
	 * with buffPos 100 and five bytes, they land at 100 to 104 and 105 is returned. On overflow
	 * the spool is left untouched. cmds must hold at least dataLength bytes or System.arraycopy
	 * throws.
	 */
	public int controlCommand(byte[] cmds, int dataLength) {
		int result;

		if (!socketState) {
			result = NOT_OPEN_THE_PORT;
		} else if (buffPos + dataLength > BUFF_SIZE) {
			result = BUFFER_OVERFLOW;
		} else {
			System.arraycopy(cmds, 0, dataBuff, buffPos, dataLength);
			buffPos += dataLength;
			result = buffPos;
		}

		return result;
	}

	/**
	 * Appends 0x1D 0x21 and a byte picked by fontValue, then 0x1B 0x45 and a byte picked by
	 * emphasis, then the text in EUC-KR, and returns the new spool length. Example from an empty
	 * spool: "AB" with font 3 and emphasis on gives 1D 21 11 1B 45 01 41 42 and returns 8. A
	 * fontValue outside 0 to 3 writes no byte there, so the header is five bytes.
	 */
	public int saveSpool(String data, int fontValue, boolean emphasis) {
		int result;

		if (!socketState) {
			result = NOT_OPEN_THE_PORT;
		} else {
			int strSize;

			try {
				// If the charset is missing, the exception is swallowed before anything is
				// written, and the unchanged spool length is returned. A null data throws
				// NullPointerException here.
				byte[] tmp = data.getBytes("EUC-KR");
				// Kept so that a text overflow can roll back the header already written, leaving
				// the spool as it was.
				int headerPos = buffPos;

				// Checks room for the largest header before writing any of it.
				if (buffPos + 6 > BUFF_SIZE) {
					return BUFFER_OVERFLOW;
				}

				dataBuff[buffPos++] = 0x1D;
				dataBuff[buffPos++] = 0x21;
				switch (fontValue) {
				case 0:
					dataBuff[buffPos++] = 0x00;
					break;
				case 1:
					dataBuff[buffPos++] = 0x10;
					break;
				case 2:
					dataBuff[buffPos++] = 0x01;
					break;
				case 3:
					dataBuff[buffPos++] = 0x11;
					break;
				default:
					break;
				}
				dataBuff[buffPos++] = 0x1B;
				dataBuff[buffPos++] = 0x45;
				if (emphasis) {
					dataBuff[buffPos++] = 0x01;
				} else {
					dataBuff[buffPos++] = 0x00;
				}

				strSize = tmp.length;

				if (buffPos + strSize > BUFF_SIZE) {
					buffPos = headerPos;
					return BUFFER_OVERFLOW;
				}

				System.arraycopy(tmp, 0, dataBuff, buffPos, strSize);
				buffPos += strSize;
			} catch (UnsupportedEncodingException e) {
			}
			result = buffPos;
		}

		return result;
	}

	/**
	 * Sends the spool. The local startTime shadows the static field used by card reads.
	 * deleteSpool resets the spool after sending; otherwise the same content can be sent again.
	 */
	public int printSpool(boolean deleteSpool) {

		int nW = 0;
		long startTime, endTime;
		startTime = System.currentTimeMillis();
		int result;

		if (socketState) {
			// Framed path. It returns NACK or EOT when the printer answers with that type within
			// about a second, and TIMEOUT otherwise; it has no other result.
			if (dataProtocol) {
				char seq;
				byte[] checkSum = new byte[2];
				byte[] ucTmp = new byte[1];

				// Two-byte XOR checksum over the unescaped spool: bytes at even offsets go into
				// checkSum[0] and bytes at odd offsets into checkSum[1]. Example: spool 10 20 30
				// gives 10 ^ 30 = 20 and 20, so both bytes are 0x20.
				for (seq = 0; seq < buffPos; ++seq) {
					if ((seq & 1) == 1) {
						checkSum[1] ^= dataBuff[seq];
					} else {
						checkSum[0] ^= dataBuff[seq];
					}
				}

				// Header is 0x00, FRAME_START, DATA, 0x31, then the spool length in ASCII decimal.
				// Example: 123 bytes gives "0123", sent as bytes 30 31 32 33.
				workBuff[nW++] = 0x00;
				workBuff[nW++] = FRAME_START;
				workBuff[nW++] = DATA;
				workBuff[nW++] = 0x31;

				String dataLength = String.format("%04d", buffPos);

				byte[] test = dataLength.getBytes();
				workBuff[nW++] = test[0];
				workBuff[nW++] = test[1];
				workBuff[nW++] = test[2];
				workBuff[nW++] = test[3];
				if (test.length > 4) // a spool of 10000 bytes or more
					workBuff[nW++] = test[4];

				// FRAME_START, FRAME_END and 0x7D inside the data become 0x7D followed by the byte
				// XOR 0x20, so C0 becomes 7D E0 and 7D becomes 7D 5D, and a marker never appears
				// inside the payload. The write index is seq + nW, where nW already counts the
				// header and each escape byte added so far; nW += seq then adds the data bytes
				// themselves.
				for (seq = 0; seq < buffPos; ++seq) {
					if (dataBuff[seq] == FRAME_START
							|| dataBuff[seq] == FRAME_END || dataBuff[seq] == 0x7D) { // 0x7D,0xc0,0xc1
						workBuff[seq + nW] = 0x7D;
						++nW;
						workBuff[seq + nW] = (byte) (dataBuff[seq] ^ 0x20);
					} else {
						workBuff[seq + nW] = dataBuff[seq];
					}
				}

				nW += seq;
				// The checksum bytes are escaped the same way, since they can equal a marker too.
				for (seq = 0; seq < checkSum.length; ++seq) {
					if (checkSum[seq] == FRAME_START
							|| checkSum[seq] == FRAME_END
							|| checkSum[seq] == 0x7D) { // 0x7D,0xc0,0xc1
						workBuff[seq + nW] = 0x7D;
						++nW;
						workBuff[seq + nW] = (byte) (checkSum[seq] ^ 0x20);
					} else {
						workBuff[seq + nW] = checkSum[seq];
					}
				}

				nW += seq;
				workBuff[nW++] = FRAME_END;

				// Drops any bytes received earlier so that only replies to this frame are parsed
				// below.
				queueRead.queueClear();

				portWrite(workBuff, nW);

				if (deleteSpool) {
					zeroBytes(dataBuff, nW);
					buffPos = 0;
				}

				int cnt;
				int mState;

				// Polls every 500 ms until at least one whole second has passed since the call
				// began, reacting only to NACK and EOT frames; other replies are read and ignored.
				while (true) {
					endTime = System.currentTimeMillis();

					if ((endTime - startTime) / 1000 >= 1) {
						break;
					}

					for (cnt = 0; cnt < queueRead.getQueueSize(); cnt++) {
						if (queueRead.getByte(ucTmp)) {
							switch (ucTmp[0]) {
							case FRAME_START:
								mState = revCase0xC0();
								if (mState == NACK) {
									return NACK;
								} else if (mState == EOT) {
									return EOT;
								}
								break;
							default:
								break;
							}
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return TIMEOUT;// WAIT No print complete signal in a given time

			} else {
				// Raw path. The spool is copied unchanged, and portWrite's result is returned.
				int delay = 0;
				char seq;

				for (seq = 0; seq < buffPos; ++seq) {
					workBuff[seq + nW] = dataBuff[seq];
				}

				nW += seq;
				queueRead.queueClear();

				result = portWrite(workBuff, nW);

				if (deleteSpool) {
					zeroBytes(dataBuff, nW);
					buffPos = 0;
				}

				try {
					// Waits 100 ms for each started 1000 bytes sent. Example: 2500 bytes give
					// delay 3 and a 300 ms pause.
					delay = (nW / 1000) + 1;
					Thread.sleep(delay * 100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			result = NOT_OPEN_THE_PORT;
		}

		return result;
	}

	/**
	 * Starts a card read. cardData becomes MSRDataBuff and is cleared, the start time and timeout
	 * are stored, and stale input is dropped. A read command chosen by msrInfo and track is then
	 * sent before readCardData waits for the result. cardData must be non-null, and msrTimeout is
	 * in seconds. A msrInfo and track pair with no case sends nothing, but the wait still runs
	 * until the timeout.
	 */
	public int cardRead(int msrInfo, int track, byte[] cardData, int msrTimeout) {

		MSRDataBuff = cardData;
		zeroBytes(MSRDataBuff, MSRDataBuff.length);

		startTime = System.currentTimeMillis();
		msrTimeOut = msrTimeout;
		queueRead.queueClear();

		// Each framed command carries a four-byte payload (step 0x04, then 0x1B 0x4D and a
		// letter), length "0004", and checksum bytes built as in printSpool. Example for letter
		// 0x43: 0x04 ^ 0x4D = 0x49 and 0x1B ^ 0x43 = 0x58.
		if (dataProtocol) {
			// Letters for msrInfo 0 are TRACK1 C, TRACK2 D and TRACK12 E.
			if (msrInfo == 0) {
				switch (track) {
				case TRACK1:
					byte[] track1 = new byte[15];
					track1[0] = 0x00;
					track1[1] = FRAME_START;
					track1[2] = DATA;
					track1[3] = 0x31;
					track1[4] = 0x30;
					track1[5] = 0x30;
					track1[6] = 0x30;
					track1[7] = 0x34; // Length
					track1[8] = 0x04; // Step
					track1[9] = 0x1B;
					track1[10] = 0x4D;
					track1[11] = 0x43;
					track1[12] = (byte) 0x49; // Checksum
					track1[13] = (byte) 0x58;
					track1[14] = FRAME_END;
					portWrite(track1, track1.length);
					break;

				case TRACK2:
					byte[] track2 = new byte[15];
					track2[0] = 0x00;
					track2[1] = FRAME_START;
					track2[2] = DATA;
					track2[3] = 0x31;
					track2[4] = 0x30;
					track2[5] = 0x30;
					track2[6] = 0x30;
					track2[7] = 0x34; // Length
					track2[8] = 0x04; // Step
					track2[9] = 0x1B;
					track2[10] = 0x4D;
					track2[11] = 0x44;
					track2[12] = (byte) 0x49; // Checksum
					track2[13] = (byte) 0x5F;
					track2[14] = FRAME_END;
					portWrite(track2, track2.length);
					break;

				case TRACK12:
					byte[] track12 = new byte[15];
					track12[0] = 0x00;
					track12[1] = FRAME_START;
					track12[2] = DATA;
					track12[3] = 0x31;
					track12[4] = 0x30;
					track12[5] = 0x30;
					track12[6] = 0x30;
					track12[7] = 0x34; // Length
					track12[8] = 0x04; // Step
					track12[9] = 0x1B;
					track12[10] = 0x4D;
					track12[11] = 0x45;
					track12[12] = (byte) 0x49; // Checksum
					track12[13] = (byte) 0x5E;
					track12[14] = FRAME_END;
					portWrite(track12, track12.length);
					break;

				default:
				}

			} else if (msrInfo == 1) {
				// For msrInfo 1 the letters shift: TRACK2 C, TRACK3 D and TRACK23 E, with the same
				// frame layout.
				switch (track) {
				case TRACK2:
					byte[] track2 = new byte[15];
					track2[0] = 0x00;
					track2[1] = FRAME_START;
					track2[2] = DATA;
					track2[3] = 0x31;
					track2[4] = 0x30;
					track2[5] = 0x30;
					track2[6] = 0x30;
					track2[7] = 0x34; // Length
					track2[8] = 0x04; // Step
					track2[9] = 0x1B;
					track2[10] = 0x4D;
					track2[11] = 0x43;
					track2[12] = (byte) 0x49; // Checksum
					track2[13] = (byte) 0x58;
					track2[14] = FRAME_END;
					portWrite(track2, track2.length);
					break;

				case TRACK3:
					byte[] track3 = new byte[15];
					track3[0] = 0x00;
					track3[1] = FRAME_START;
					track3[2] = DATA;
					track3[3] = 0x31;
					track3[4] = 0x30;
					track3[5] = 0x30;
					track3[6] = 0x30;
					track3[7] = 0x34; // Length
					track3[8] = 0x04; // Step
					track3[9] = 0x1B;
					track3[10] = 0x4D;
					track3[11] = 0x44;
					track3[12] = (byte) 0x49; // Checksum
					track3[13] = (byte) 0x5F;
					track3[14] = FRAME_END;
					portWrite(track3, track3.length);
					break;

				case TRACK23:
					byte[] track23 = new byte[15];
					track23[0] = 0x00;
					track23[1] = FRAME_START;
					track23[2] = DATA;
					track23[3] = 0x31;
					track23[4] = 0x30;
					track23[5] = 0x30;
					track23[6] = 0x30;
					track23[7] = 0x34; // Length
					track23[8] = 0x04; // Step
					track23[9] = 0x1B;
					track23[10] = 0x4D;
					track23[11] = 0x45;
					track23[12] = (byte) 0x49; // Checksum
					track23[13] = (byte) 0x5E;
					track23[14] = FRAME_END;
					portWrite(track23, track23.length);
					break;
				}

			} else if (msrInfo == 2) {
				// For msrInfo 2 the letters are TRACK1 C, TRACK2 D, TRACK3 G, TRACK12 E and
				// TRACK123 F.
				switch (track) {
				case TRACK1:
					byte[] track1 = new byte[15];
					track1[0] = 0x00;
					track1[1] = FRAME_START;
					track1[2] = DATA;
					track1[3] = 0x31;
					track1[4] = 0x30;
					track1[5] = 0x30;
					track1[6] = 0x30;
					track1[7] = 0x34; // Length
					track1[8] = 0x04; // Step
					track1[9] = 0x1B;
					track1[10] = 0x4D;
					track1[11] = 0x43;
					track1[12] = (byte) 0x49; // Checksum
					track1[13] = (byte) 0x58;
					track1[14] = FRAME_END;
					portWrite(track1, track1.length);
					break;

				case TRACK2:
					byte[] track2 = new byte[15];
					track2[0] = 0x00;
					track2[1] = FRAME_START;
					track2[2] = DATA;
					track2[3] = 0x31;
					track2[4] = 0x30;
					track2[5] = 0x30;
					track2[6] = 0x30;
					track2[7] = 0x34; // Length
					track2[8] = 0x04; // Step
					track2[9] = 0x1B;
					track2[10] = 0x4D;
					track2[11] = 0x44;
					track2[12] = (byte) 0x49; // Checksum
					track2[13] = (byte) 0x5F;
					track2[14] = FRAME_END;
					portWrite(track2, track2.length);
					break;

				case TRACK3:
					byte[] track3 = new byte[15];
					track3[0] = 0x00;
					track3[1] = FRAME_START;
					track3[2] = DATA;
					track3[3] = 0x31;
					track3[4] = 0x30;
					track3[5] = 0x30;
					track3[6] = 0x30;
					track3[7] = 0x34; // Length
					track3[8] = 0x04; // Step
					track3[9] = 0x1B;
					track3[10] = 0x4D;
					track3[11] = 0x47;
					track3[12] = (byte) 0x49; // Checksum
					track3[13] = (byte) 0x5C;
					track3[14] = FRAME_END;
					portWrite(track3, track3.length);
					break;

				case TRACK12:
					byte[] track12 = new byte[15];
					track12[0] = 0x00;
					track12[1] = FRAME_START;
					track12[2] = DATA;
					track12[3] = 0x31;
					track12[4] = 0x30;
					track12[5] = 0x30;
					track12[6] = 0x30;
					track12[7] = 0x34; // Length
					track12[8] = 0x04; // Step
					track12[9] = 0x1B;
					track12[10] = 0x4D;
					track12[11] = 0x45;
					track12[12] = (byte) 0x49; // Checksum
					track12[13] = (byte) 0x5E;
					track12[14] = FRAME_END;
					portWrite(track12, track12.length);
					break;

				case TRACK123:
					byte[] track123 = new byte[15];
					track123[0] = 0x00;
					track123[1] = FRAME_START;
					track123[2] = DATA;
					track123[3] = 0x31;
					track123[4] = 0x30;
					track123[5] = 0x30;
					track123[6] = 0x30;
					track123[7] = 0x34; // Length
					track123[8] = 0x04; // Step
					track123[9] = 0x1B;
					track123[10] = 0x4D;
					track123[11] = 0x46;
					track123[12] = (byte) 0x49; // Checksum
					track123[13] = (byte) 0x5D;
					track123[14] = FRAME_END;
					portWrite(track123, track123.length);
					break;
				}
			}

		} else {
			// Raw mode sends just 0x1B 0x4D and the same letter as the framed case for each pair.
			if (msrInfo == 0) {
				switch (track) {
				case TRACK1:
					byte[] track1 = new byte[3];
					track1[0] = 0x1B;
					track1[1] = 0x4D;
					track1[2] = 0x43; // C,Track1
					portWrite(track1, track1.length);
					break;

				case TRACK2:
					byte[] track2 = new byte[3];
					track2[0] = 0x1B;
					track2[1] = 0x4D;
					track2[2] = 0x44; // D,Track2
					portWrite(track2, track2.length);
					break;

				case TRACK12:
					byte[] track12 = new byte[3];
					track12[0] = 0x1B;
					track12[1] = 0x4D;
					track12[2] = 0x45; // E,Track1,2
					portWrite(track12, track12.length);
					break;

				default:
				}

			} else if (msrInfo == 1) {
				switch (track) {
				case TRACK2:
					byte[] track2 = new byte[3];
					track2[0] = 0x1B;
					track2[1] = 0x4D;
					track2[2] = 0x43; // C,Track2
					portWrite(track2, track2.length);
					break;

				case TRACK3:
					byte[] track3 = new byte[3];
					track3[0] = 0x1B;
					track3[1] = 0x4D;
					track3[2] = 0x44; // D,Track3
					portWrite(track3, track3.length);
					break;

				case TRACK23:
					byte[] track23 = new byte[3];
					track23[0] = 0x1B;
					track23[1] = 0x4D;
					track23[2] = 0x45; // E,Track2,3
					portWrite(track23, track23.length);
					break;
				}

			} else if (msrInfo == 2) {
				switch (track) {
				case TRACK1:
					byte[] track1 = new byte[3];
					track1[0] = 0x1B;
					track1[1] = 0x4D;
					track1[2] = 0x43; // C,Track1
					portWrite(track1, track1.length);
					break;

				case TRACK2:
					byte[] track2 = new byte[3];
					track2[0] = 0x1B;
					track2[1] = 0x4D;
					track2[2] = 0x44; // D,Track2
					portWrite(track2, track2.length);
					break;

				case TRACK3:
					byte[] track3 = new byte[3];
					track3[0] = 0x1B;
					track3[1] = 0x4D;
					track3[2] = 0x47; // G,Track3
					portWrite(track3, track3.length);
					break;

				case TRACK12:
					byte[] track12 = new byte[3];
					track12[0] = 0x1B;
					track12[1] = 0x4D;
					track12[2] = 0x45; // E,Track1,2
					portWrite(track12, track12.length);
					break;

				case TRACK123:
					byte[] track123 = new byte[3];
					track123[0] = 0x1B;
					track123[1] = 0x4D;
					track123[2] = 0x46; // F,Track1,2,3
					portWrite(track123, track123.length);
					break;
				}
			}
		}
		// read card data

		return readCardData();
	}

	/**
	 * Waits until the whole elapsed seconds reach msrTimeOut, spinning without sleeping between
	 * checks, so a timeout of 0 ends at once. On expiry it sends cardCancel and returns TIMEOUT.
	 * When not connected it returns TIMEOUT without sending.
	 */
	private int readCardData() {
		int cnt;
		int mState;

		byte[] ucTmp = new byte[1];
		if (socketState) {
			while (true) {
				long endTime = System.currentTimeMillis();
				timeOut = (endTime - startTime) / 1000;

				if (timeOut >= msrTimeOut) {
					break;
				}

				if (queueRead.getQueueSize() > 0) {

					/// 중간에 딜레이가 필요해서 넣은 함수, 각 디바이스에 따라 얼마정도가 딜레이가 필요하고 모르기때문에...
					int a = 0;
					for (int i = 0; i < 5000000; i++) {
						a++;
					}

					for (cnt = 0; cnt < queueRead.getQueueSize(); cnt++) {
						if (queueRead.getByte(ucTmp)) {
							// Framed replies. MSR_DATA ends the read with SUCCESS, and control
							// replies keep the wait going. Any other result sends cardCancel, and
							// the loop keeps polling.
							if (dataProtocol) {
								switch (ucTmp[0]) {
								case FRAME_START:
									mState = MSRrevCase0xC0();
									// Next and Stop Command
									if (mState == ACK || mState == NACK
											|| mState == EOT || mState == ETX
											|| mState == CAN) {
									} else if (mState == MSR_DATA) {
										return SUCCESS;
									} else if (mState == EOT) {
										return EOT;
									} else {
										cardCancel();
									}
									break;

								case 0x02:
									mState = MSRrevCase0x02();
									break;

								case 0x1B:
									mState = MSRrevCase0x1B();
									break;

								default:
									break;
								}
							} else {
								// Raw replies. The first record after 0x02 decides the result:
								// MSR_DATA returns SUCCESS, an unknown record letter cancels and
								// returns TIMEOUT, and anything else clears the card data and
								// returns MSR_DATA_FAIL.
								switch (ucTmp[0]) {
								case FRAME_START:
									mState = MSRrevCase0xC0();
									break;

								case 0x02:
									mState = MSRrevCase0x02();

									if (mState == MSR_DATA) {
										return SUCCESS;
									} else if (mState == TIMEOUT) {
										cardCancel();
										return TIMEOUT;
									} else {
										zeroBytes(MSRDataBuff,
												MSRDataBuff.length);
										return MSR_DATA_FAIL;
									}

								case 0x1B:
									mState = MSRrevCase0x1B();
									break;

								default:
									break;
								}
							}
						}
					}
				}
			}
			cardCancel();
			return TIMEOUT;
		}

		return TIMEOUT;
	}

	/**
	 * Stops a pending card read. The framed form carries a one-byte payload 0x04 with length
	 * "0001". charCancelF[9] and [10] are its checksum: 0x04 from the even offset, and 0x00 since
	 * there is no odd one.
	 */
	public void cardCancel() {
		if (dataProtocol) {
			byte[] charCancelF = new byte[12];

			charCancelF[0] = 0x00;
			charCancelF[1] = FRAME_START;
			charCancelF[2] = DATA;
			charCancelF[3] = 0x31;
			charCancelF[4] = 0x30;
			charCancelF[5] = 0x30;
			charCancelF[6] = 0x30;
			charCancelF[7] = 0x31; // Length
			charCancelF[8] = 0x04; // Step
			charCancelF[9] = 0x04;
			charCancelF[10] = 0x00;
			charCancelF[11] = FRAME_END;
			portWrite(charCancelF, charCancelF.length);
		} else {
			// Raw form is the single byte 0x04, the EOT value.
			byte[] cardCancel = new byte[1];
			cardCancel[0] = 0x04;
			portWrite(cardCancel, cardCancel.length);
		}
	}

	/**
	 * Empties the spool, so the next write starts at offset 0.
	 */
	public void clearSpool() {
		buffPos = 0;
		zeroBytes(dataBuff, BUFF_SIZE);
	}

	/**
	 * Shared helper used on the spool, the receive queue and the card buffer.
	 */
	static public void zeroBytes(byte[] zerobuff, int len) {
		Arrays.fill(zerobuff, (byte) 0);
	}

	/**
	 * Clears socketState first so RevThread stops, then closes the socket, which also wakes a read
	 * blocked in portReadThread with an IOException. It does nothing when not connected, so a
	 * socket whose connect failed is not closed here.
	 */
	public void closeConnection() {
		if (socketState) {
			socketState = false;
		} else {
			return;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				System.err.println(e);
			} finally {
				try {
					socket.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return;
	}

	/**
	 * Connects to the bonded device at address and starts RevThread. Results are SUCCESS,
	 * ALREADY_CONNECTED, -1 when the device has no Bluetooth adapter, BLUETOOTH_NOT_ENABLE,
	 * DEVICE_NOT_BONDED or FAIL. protocol is stored even when ALREADY_CONNECTED is returned, so it
	 * switches the format of the open link.
	 */
	public int BTConnection(final String address, boolean protocol) {
		int connectionState = SUCCESS;
		dataProtocol = protocol;

		if (socketState) {
			connectionState = ALREADY_CONNECTED;
		} else {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBluetoothAdapter == null) {
				connectionState = -1; // no Bluetooth adapter
			} else if (!mBluetoothAdapter.isEnabled()) {
				connectionState = BLUETOOTH_NOT_ENABLE;
			} else {
				// getRemoteDevice throws IllegalArgumentException for a malformed address.
				btDevice = mBluetoothAdapter.getRemoteDevice(address);

				if (!(btDevice.getBondState() == BluetoothDevice.BOND_BONDED)) {
					connectionState = DEVICE_NOT_BONDED;
				} else {
					try {
						socket = btDevice
								.createRfcommSocketToServiceRecord(UUID_SPP);
						// connect blocks until the link is up or fails, and socketState is set
						// only after it returns.
						socket.connect();
						socketState = true;
					} catch (IOException e) {
						try {
							socket.close();
						} catch (IOException e2) {

							e2.printStackTrace();
						}
					}

					// Started even when connect failed; with socketState false it ends after one
					// 100 ms pass and closes the socket.
					RevThread revTh = new RevThread();
					revTh.start();
					if (dataProtocol) {
						if (socketState) {
							socketState = true;
							// In framed mode the status request 00 C0 51 C1 is sent. Its reply is
							// not awaited here; it lands in queueRead and is discarded by the
							// queueClear at the start of printSpool or cardRead.
							byte[] STATUS_REQUESTFrame = new byte[4];
							STATUS_REQUESTFrame[0] = 0x00;
							STATUS_REQUESTFrame[1] = FRAME_START;
							STATUS_REQUESTFrame[2] = STATUS_REQUEST;
							STATUS_REQUESTFrame[3] = FRAME_END;

							int cnt = 0;

							if (cnt < 4) {
								portWrite(STATUS_REQUESTFrame,
										STATUS_REQUESTFrame.length);

							} else {
								closeConnection();
								connectionState = FAIL;
							}
						} else {
							closeConnection();
							connectionState = FAIL;
						}
					} else {
						if (!socketState) {
							closeConnection();
							connectionState = FAIL;
						}
					}
				}
			}
		}
		return connectionState;
	}

	/**
	 * Adds a 1-bit BMP file to the spool as raster commands. BitmapFactory supplies the width and
	 * height, while the pixel rows are read straight from the file assuming a 62-byte header. It
	 * returns NOT_FOUND_IMAGE_FILE when the path does not exist, and BUFFER_OVERFLOW before
	 * anything is added if the image would not fit.
	 */
	public int printBitmap(String bmpPath) throws IOException {

		File file = new File(bmpPath);

		int success = SUCCESS;

		if (file.exists()) {
			Bitmap originalImg = BitmapFactory.decodeFile(bmpPath);

			int width = originalImg.getWidth(); // Get BM dimension
			int height = originalImg.getHeight();

			// Row length in bytes, rounded up to a multiple of four. Example: width 204 gives (6 +
			// 1) * 4 = 28.
			int byteperline = ((width / 32) + ((width % 32 == 0) ? 0 : 1)) * 4; // ALIGN
																				// DWORD
			DataInputStream dis = new DataInputStream(new FileInputStream(file));

			int imgsize = byteperline * height;

			byte[] bmpbuff = new byte[imgsize];
			byte[] bmpdata = new byte[imgsize];

			zeroBytes(bmpbuff, bmpbuff.length);
			zeroBytes(bmpdata, bmpdata.length);

			dis.skipBytes(58); // Skip BMP header

			boolean bmpBlack = false;
			byte[] bwData = new byte[3];

			// Bytes 58 to 60 are the second palette entry in a 1-bit BMP with a 40-byte info
			// header, and only the check after the third byte counts. When that entry is white,
			// every pixel byte is inverted so that set bits mean black.
			for (int k = 0; k < 3; ++k) {
				bwData[k] = (byte) dis.read();
				if (bwData[0] == (byte) 0xFF && bwData[1] == (byte) 0xFF
						&& bwData[2] == (byte) 0xFF) {
					bmpBlack = true;
				} else {
					bmpBlack = false;
				}
			}

			dis.skipBytes(1); // Skip Reserved

			for (int k = 0; k < imgsize; ++k) {
				if (bmpBlack) {
					bmpbuff[k] = (byte) (dis.read() ^ 0xFF);
				}

				else {
					bmpbuff[k] = (byte) dis.read();
				}
			}

			dis.close();

			int dst = 0;

			// BMP rows are stored bottom-up, so output row y is read from stored row height - 1 -
			// y. Example: with height 3, y 0 starts at imgsize - byteperline, the last stored row.
			if (width % 32 == 0) {
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < byteperline; ++x)
						bmpdata[dst++] = bmpbuff[imgsize - (y + 1)
								* byteperline + x];
				}
			} else {
				// Bytes past the image width are cleared. Byte width/8 keeps only its top width%8
				// bits, and later padding bytes become 0 because shifting left by 8 leaves nothing
				// in the low byte. Example: with width 204, byte 25 is masked by 0xF0 and bytes 26
				// and 27 become 0.
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < byteperline; ++x) {
						if (x < width / 8) {
							bmpdata[dst++] = bmpbuff[imgsize - (y + 1)
									* byteperline + x];
						} else if (x == width / 8) {
							bmpdata[dst++] = (byte) (bmpbuff[imgsize
									- (y + 1) * byteperline + x] & (255 << (8 - width % 8)));
						} else {
							bmpdata[dst++] = (byte) (bmpbuff[imgsize
									- (y + 1) * byteperline + x] << 8);
						}
					}
				}
			}

			// 5-byte header per block of 255 lines and 4-byte feed between blocks
			if (buffPos + imgsize + 5 + (height < 256 ? 0 : 9 * (height / 255)) > BUFF_SIZE) {
				// Example: height 600 with 28 bytes per line needs 16800 + 5 + 9 * 2 = 16823 free
				// bytes.
				return BUFFER_OVERFLOW;
			}

			/*
			 * When header height (value of 1020bytes in the number of one lines)
			 * is smaller than 256 lines
			 */
			if (height < 256) {
				// A single block is 0x1B 0x58 0x34, bytes per line and line count, followed by the
				// rows. Only the low eight bits of byteperline fit in its byte.
				byte[] Esc_X_4 = { 0x1B, 0x58, 0x34, (byte) byteperline,
						(byte) height };
				controlCommand(Esc_X_4, Esc_X_4.length);
				controlCommand(bmpdata, bmpdata.length);

				return success;
			}

			else { // When header height is 256 lines or more

				int repeat;
				int img_size_once; // 255 lines of image size of the bitmap
									// pointer
				img_size_once = byteperline * 255;
				byte[] img_tmp;

				// Each full block of 255 lines gets its own header with count 0xFF, followed by a
				// 0x1B 0x58 0x32 0xFF command. Example: height 600 gives two full blocks and a
				// last one of 600 - 510 = 90 lines. When height is an exact multiple of 255, the
				// last header has count 0 and no rows follow.
				for (repeat = 0; repeat < (height / 255); repeat++) {
					img_tmp = new byte[img_size_once];
					System.arraycopy(bmpdata, img_size_once * repeat, img_tmp,
							0, img_size_once);

					byte[] Esc_X_4_2 = { 0x1B, 0x58, 0x34,
							(byte) (byteperline), (byte) 0xFF };
					controlCommand(Esc_X_4_2, Esc_X_4_2.length);
					controlCommand(img_tmp, img_tmp.length);

					byte[] Esc_X_2 = { 0x1B, 0x58, 0x32, (byte) 0xFF };
					controlCommand(Esc_X_2, Esc_X_2.length); // Repeat for 255
																// lines feed
				}

				byte[] Esc_X_4_2_3 = { 0x1B, 0x58, 0x34,
						(byte) (byteperline),
						(byte) (height - 255 * repeat) };
				controlCommand(Esc_X_4_2_3, Esc_X_4_2_3.length);
				img_tmp = new byte[imgsize - img_size_once * repeat];
				System.arraycopy(bmpdata, img_size_once * repeat, img_tmp, 0,
						imgsize - img_size_once * repeat);

				controlCommand(img_tmp, img_tmp.length); // Image data that is
															// left. Image of
															// less than 255
															// lines

				return success;
			}

		} else {
			success = NOT_FOUND_IMAGE_FILE;
		}

		return success;
	}

	/**
	 * Same conversion as printBitmap, but from a BMP held in memory. bmpLenth must equal the file
	 * size stored in the header; otherwise DIFFERENT_IMAGE_SIZE is returned and nothing is added.
	 */
	public int printBitmap_2(byte[] bmpfile, int bmpLenth) {

		// Reads the little-endian 32-bit file size at bytes 2 to 5. Adding 256 turns each signed
		// byte into 0 to 255 before the shifts. Example: bytes 3E 10 00 00 give 0x103E = 4158.
		int img1 = bmpfile[5];
		int img2 = bmpfile[4];
		int img3 = bmpfile[3];
		int img4 = bmpfile[2];

		if (img1 < 0) {
			img1 = img1 + 256;
		}
		if (img2 < 0) {
			img2 = img2 + 256;
		}
		if (img3 < 0) {
			img3 = img3 + 256;
		}
		if (img4 < 0) {
			img4 = img4 + 256;
		}

		img1 = img1 << 24;
		img2 = img2 << 16;
		img3 = img3 << 8;

		int imgSize = img1 | img2 | img3 | img4;

		if (imgSize == bmpLenth) {
			// Width comes from bytes 18 to 21 and height from bytes 22 to 25, assembled the same
			// way.
			img1 = bmpfile[21];
			img2 = bmpfile[20];
			img3 = bmpfile[19];
			img4 = bmpfile[18];

			if (img1 < 0) {
				img1 = img1 + 256;
			}
			if (img2 < 0) {
				img2 = img2 + 256;
			}
			if (img3 < 0) {
				img3 = img3 + 256;
			}
			if (img4 < 0) {
				img4 = img4 + 256;
			}

			img1 = img1 << 24;
			img2 = img2 << 16;
			img3 = img3 << 8;

			int width = img1 | img2 | img3 | img4; // Get BM dimension

			img1 = bmpfile[25];
			img2 = bmpfile[24];
			img3 = bmpfile[23];
			img4 = bmpfile[22];

			if (img1 < 0) {
				img1 = img1 + 256;
			}
			if (img2 < 0) {
				img2 = img2 + 256;
			}
			if (img3 < 0) {
				img3 = img3 + 256;
			}
			if (img4 < 0) {
				img4 = img4 + 256;
			}

			img1 = img1 << 24;
			img2 = img2 << 16;
			img3 = img3 << 8;

			int height = img1 | img2 | img3 | img4;

			int byteperline = ((width / 32) + ((width % 32 == 0) ? 0 : 1)) * 4; // ALIGN
																				// DWORD

			int imgsize = byteperline * height;

			byte[] bmpdata = new byte[imgsize];
			zeroBytes(bmpdata, bmpdata.length);

			byte[] bmpbuff = new byte[imgsize];
			zeroBytes(bmpbuff, bmpbuff.length);

			boolean bmpBlack = false;
			byte[] bwData = new byte[3];

			// Same palette test as printBitmap, with pixel bytes taken from offset 62 of the
			// array.
			for (int j = 0; j < 3; j++) {
				bwData[j] = bmpfile[j + 58];
				if (bwData[0] == (byte) 0xFF && bwData[1] == (byte) 0xFF
						&& bwData[2] == (byte) 0xFF) {
					bmpBlack = true;
				} else {
					bmpBlack = false;
				}
			}

			for (int k = 0; k < imgsize; k++) {
				if (bmpBlack) {
					bmpbuff[k] = (byte) (bmpfile[k + 62] ^ 0xFF);
				} else {
					bmpbuff[k] = bmpfile[k + 62];
				}
			}

			// Row flip and padding clearing work exactly as in printBitmap.
			if (width % 32 == 0) {
				int dst = 0;

				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < byteperline; ++x)
						bmpdata[dst++] = bmpbuff[imgsize - (y + 1)
								* byteperline + x];
				}
			} else {
				int dst = 0;
				for (int y = 0; y < height; ++y) {
					for (int x = 0; x < byteperline; ++x) {

						if (x < width / 8) {
							bmpdata[dst++] = bmpbuff[imgsize - (y + 1)
									* byteperline + x];
						} else if (x == width / 8) {
							bmpdata[dst++] = (byte) (bmpbuff[imgsize
									- (y + 1) * byteperline + x] & (255 << (8 - width % 8)));
						} else {
							bmpdata[dst++] = (byte) (bmpbuff[imgsize
									- (y + 1) * byteperline + x] << 8);
						}
					}
				}
			}

			// 5-byte header per block of 255 lines and 4-byte feed between blocks
			if (buffPos + imgsize + 5 + (height < 256 ? 0 : 9 * (height / 255)) > BUFF_SIZE) {
				return BUFFER_OVERFLOW;
			}

			/*
			 * When header height (value of 1020 bytes in the number of one
			 * lines) is smaller than 256 lines
			 */
			if (height < 256) {
				byte[] Esc_X_4 = { 0x1B, 0x58, 0x34, (byte) byteperline,
						(byte) height };
				controlCommand(Esc_X_4, Esc_X_4.length);
				controlCommand(bmpdata, bmpdata.length);

				return SUCCESS;
			}

			else { // When header height is 256 lines or more
				int repeat;
				int img_size_once; // 255 lines of image size of the bitmap
									// pointer
				img_size_once = byteperline * 255;

				byte[] img_tmp;

				for (repeat = 0; repeat < (height / 255); repeat++) {
					img_tmp = new byte[img_size_once];
					System.arraycopy(bmpdata, img_size_once * repeat, img_tmp,
							0, img_size_once);

					byte[] Esc_X_4_2 = { 0x1B, 0x58, 0x34,
							(byte) (byteperline), (byte) 0xff };
					controlCommand(Esc_X_4_2, Esc_X_4_2.length);
					controlCommand(img_tmp, img_tmp.length);

					byte[] Esc_X_2 = { 0x1B, 0x58, 0x32, (byte) 0xff };
					controlCommand(Esc_X_2, Esc_X_2.length); // Repeat for 255
																// lines feed
				}

				byte[] Esc_X_4_2_3 = { 0x1B, 0x58, 0x34,
						(byte) (byteperline),
						(byte) (height - 255 * repeat) };
				controlCommand(Esc_X_4_2_3, Esc_X_4_2_3.length);
				img_tmp = new byte[imgsize - img_size_once * repeat];
				System.arraycopy(bmpdata, img_size_once * repeat, img_tmp, 0,
						imgsize - img_size_once * repeat);
				controlCommand(img_tmp, img_tmp.length); // Image data that is
															// left. Image of
															// less than 255
															// lines

				return SUCCESS;
			}
		}
		return DIFFERENT_IMAGE_SIZE;

	}

	// Queue for Serial Receving Data
	class serialQueue {
		/**
		 * Ring buffer: putByte writes at qHead and getByte reads at qTail, both wrapping at
		 * BUFF_SIZE. It holds at most BUFF_SIZE - 1 bytes, so equal indices mean empty.
		 */
		private int qHead = 0;
		private int qTail = 0;
		private byte[] qBuff = new byte[BUFF_SIZE];

		public serialQueue() {
			qHead = 0;
			qTail = 0;
		}

		public synchronized boolean getByte(byte[] pb) {
			if (getQueueSize() == 0) {
				return false;
			}

			pb[0] = qBuff[qTail++];
			qTail %= BUFF_SIZE;

			return true;
		}

		public synchronized int getQueueSize() {
			// Example: qHead 5 and qTail 19998 give (5 - 19998 + 20000) % 20000 = 7 bytes waiting.
			int nSize = (qHead - qTail + BUFF_SIZE) % BUFF_SIZE;
			return nSize;
		}

		public synchronized boolean putByte(byte b) {
			if (getQueueSize() == (BUFF_SIZE - 1)) {
				return false;
			}

			qBuff[qHead++] = b;
			qHead %= BUFF_SIZE;

			return true;
		}

		/**
		 * Resets both indices, discarding unread bytes.
		 */
		public synchronized void queueClear() {
			qTail = 0;
			qHead = 0;
			zeroBytes(qBuff, BUFF_SIZE);
		}

		/**
		 * All or nothing: with fewer than n bytes queued, nothing is skipped and false is
		 * returned.
		 */
		public synchronized boolean skipByte(int n) {
			if (getQueueSize() < n) {
				return false;
			}

			qTail += n;
			qTail %= BUFF_SIZE;

			return true;
		}
	}
}
