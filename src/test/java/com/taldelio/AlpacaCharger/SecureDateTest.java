/*
 * Points SecureDate at a UDP server on the loopback address through the secure_date.ntp_server
 * property, then checks initSecureDate's callback and getSecureDate's yyyyMMdd result. ntpServer()
 * binds a free port and, on its own thread, answers exactly one 48-byte request with a reply whose
 * receive and transmit times are SERVER_SECONDS.
 */
package com.taldelio.AlpacaCharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowSystemClock;

/** The secure date, synced with an NTP server on this machine (the setting secure_date.ntp_server). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // SecureDate is one per process: the unsynced case first
public class SecureDateTest extends GameTestBase {

	// 2031-05-04 12:00:00 UTC, in seconds since 1900.
	private static final long SERVER_SECONDS = 1935662400L + 2208988800L;

	@After
	public void clearSetting() {
		// System properties last for the whole JVM, so the setting would otherwise reach later
		// tests.
		System.clearProperty("secure_date.ntp_server");
	}

	/** An NTP server that answers one request with its own time. */
	private static DatagramSocket ntpServer() throws Exception {
		final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try {
					DatagramPacket request = new DatagramPacket(new byte[48], 48);
					socket.receive(request);
					byte[] reply = new byte[48];
					reply[0] = (byte) ((3 << 3) | 4); // version 3, server
					// Stratum 0 would mark a kiss-o'-death reply, which NTP clients must not take
					// time from.
					reply[1] = 2; // stratum
					System.arraycopy(request.getData(), 40, reply, 24, 8); // originate = client's transmit
					for (int at : new int[] { 32, 40 }) { // receive and transmit time
						for (int i = 0; i < 4; i++) {
							// The low 32 bits of SERVER_SECONDS, most significant byte first, fill
							// the seconds half of each 64-bit timestamp, and the fraction half
							// stays zero; the sum is below 2^32, so nothing is cut off.
							reply[at + i] = (byte) (SERVER_SECONDS >> (24 - 8 * i));
						}
					}
					socket.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socket.close();
				}
			}
		}).start();
		return socket;
	}

	@Test
	public void a_withNoServerAnsweringTheDeviceDateIsUsed() throws Exception {
		// The socket is bound but never read, so requests arrive and go unanswered, and the sync
		// has to give up by itself.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		System.setProperty("secure_date.ntp_server", "127.0.0.1:" + silent.getLocalPort());
		launch();
		AlpacaCharger.initSecureDate(41);
		// The callback carries the same number back whether or not the sync worked.
		assertEquals(Arrays.asList("AlpacaCharger.initSecureDateDidFinished(41)"), nativeCalls());
		assertFalse(SecureDate.getInstance().isSyncDate());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), AlpacaCharger.getSecureDate());
		silent.close();
	}

	@Test
	public void b_syncGivesTheServersDateThenFollowsTheMonotonicClock() throws Exception {
		System.setProperty("secure_date.ntp_server", "127.0.0.1:" + ntpServer().getLocalPort());
		launch();
		AlpacaCharger.initSecureDate(42);
		assertEquals(Arrays.asList("AlpacaCharger.initSecureDateDidFinished(42)"), nativeCalls());
		assertTrue(SecureDate.getInstance().isSyncDate());
		assertEquals("20310504", AlpacaCharger.getSecureDate());
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertEquals("20310505", AlpacaCharger.getSecureDate());
	}
}
