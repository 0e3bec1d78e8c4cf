/*
 * Sends one 48-byte client packet, reads the reply and keeps the corrected time in mNtpTime, which
 * getNtpTime returns; a failed request leaves the previous value, 0 before any success. Timestamps
 * cross the wire as 32-bit seconds since 1900 plus a 32-bit binary fraction, converted by
 * readTimeStamp and writeTimeStamp. The round trip is timed with elapsedRealtime, so a wall-clock
 * change during the exchange does not skew it.
 */
package com.taldelio.AlpacaCharger;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330) over UDP. requestTime asks one server for its time; getNtpTime then gives
 * the server's transmit time, in milliseconds since 1970, corrected by half the round trip.
 * The system property secure_date.ntp_server (host[:port]) sends every request to that server in
 * place of the one named.
 */
public class SntpClient {
	private static final String TAG = "SntpClient";

	static final String SERVER_PROPERTY = "secure_date.ntp_server";
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	private static final int NTP_VERSION = 3;
	private static final int NTP_MODE_CLIENT = 3;
	private static final int NTP_MODE_SERVER = 4;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// Seconds from the NTP era start, 1900-01-01, to 1970-01-01: 70 years with 17 leap days.
	private static final long SECONDS_1900_TO_1970 = (70L * 365L + 17L) * 24L * 60L * 60L;

	private long mNtpTime;

	public boolean requestTime(String host, int timeoutMs) {
		String server = System.getProperty(SERVER_PROPERTY, "");
		if (server.length() > 0) {
			host = server;
		}
		int port = NTP_PORT;
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			// The port is parsed before the try, so a non-numeric port throws
			// NumberFormatException to the caller instead of returning false.
			port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}

		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeoutMs);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			// Leap indicator 0, version 3 in bits 3 to 5 and client mode 3 in the low bits make
			// 0x1B.
			buffer[0] = (byte) ((NTP_VERSION << 3) | NTP_MODE_CLIENT);
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, System.currentTimeMillis());
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));

			DatagramPacket response = new DatagramPacket(new byte[NTP_PACKET_SIZE], NTP_PACKET_SIZE);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			byte[] answer = response.getData();

			// The low three bits hold the mode; a server answers with 4.
			int mode = answer[0] & 0x7;
			int stratum = answer[1] & 0xff;
			long receiveTime = readTimeStamp(answer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(answer, TRANSMIT_TIME_OFFSET);
			// A short reply, a mode other than server, a stratum outside 1 to 15, or a transmit
			// stamp of zero, which readTimeStamp turns into minus 2208988800000, gives no usable
			// time.
			if (response.getLength() < NTP_PACKET_SIZE || mode != NTP_MODE_SERVER || stratum < 1 || stratum > 15
					|| transmitTime == -SECONDS_1900_TO_1970 * 1000) {
				Log.e(TAG, "requestTime " + host + ": not a server reply");
				return false;
			}
			// The time the request spent on the network, without the server's own processing.
			long roundTrip = (responseTicks - requestTicks) - (transmitTime - receiveTime);
			// A negative estimate, possible at millisecond resolution when the server's processing
			// exceeds the measured ticks, is clamped so the result is never earlier than
			// transmitTime.
			mNtpTime = transmitTime + Math.max(roundTrip, 0) / 2;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "requestTime " + host + ": " + e);
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public long getNtpTime() {
		return mNtpTime;
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = readUnsigned32(buffer, offset);
		long fraction = readUnsigned32(buffer, offset + 4);
		// A fraction of 0x80000000 gives 500 ms; seconds equal to the offset give 0, the start of
		// 1970.
		return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000) / 0x100000000L;
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
		long seconds = millis / 1000 + SECONDS_1900_TO_1970;
		// 250 ms becomes 250 times 2^32 over 1000, which is 0x40000000.
		long fraction = (millis % 1000) * 0x100000000L / 1000;
		for (int i = 0; i < 4; i++) {
			// Shifts of 24, 16, 8 and 0 write each 32-bit value most significant byte first, the
			// order NTP uses.
			buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
			buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}

	private static long readUnsigned32(byte[] buffer, int offset) {
		long value = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xff stops sign extension, so 0xFF reads as 255 and the result stays
			// within 0 to 2^32 - 1.
			value = (value << 8) | (buffer[offset + i] & 0xff);
		}
		return value;
	}
}
