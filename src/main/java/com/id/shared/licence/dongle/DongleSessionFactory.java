/*
 * Hands out dongle sessions while capping how many exist at once, and checks the embedded vendor
 * code before each session is built. requestForDongleSession blocks on the shared SessionCounter
 * until a slot is free and takes it. It then decrypts the vendor code with a public RSA key and
 * compares the code's MD5 hex digest with a stored value. Callers must pass each session back to
 * releaseDongleSession, which logs out and frees the slot for one waiting thread. main drives 100
 * test threads through this cycle.
 */
package com.id.shared.licence.dongle;

import com.id.shared.encryption.numeric.NumberCoder;
import com.id.shared.encryption.rsa.RSAEncoder;
import com.id.shared.encryption.rsa.RSAKey;

import java.security.MessageDigest;
import java.util.Random;

public class DongleSessionFactory
{
	public final static int MAX_DONGLE_SESSIONS = 10;

	/**
	 * Vendor code in RSA-encrypted form; getVendorCode decrypts it with publicVendorKeyString.
	 */
	private final static String vendorCodeCrypted = "01IZQydROc0IJACJAMM36NRRmlFEiZB22AVai3jlocvU0jPU3GuYj46jmk6UBJLZFpPWEoN5olPZmWQBdBfhPUaa0IKlWF5R3BPvZ7K8d8V37di96aRfq6Ec2uZCgcVKJO7b16JQ42VKunV6b9BGx8Up2SEsWWiddqrqmQYgRTC1JkOi26CGmOqTrCpPEeWcNcUISkhpS9eJxk6xItcDkkjrnxFT1TSY3CCHqUQr1EL4NfRqcdHoOFFIjOv6tmnUchiu0hAX18n4gM3NIOCeYhFKqvQB271xzfyJLzc4vO1Dsaxa1fCc01UbUkNvJ0CW2bEOwIs7CFXPrvxz5dFinIZUe3BSipE00ciuZ3VVZ8fYye0w3BbNvqd49SfgGox16LACYsGCTKi308Eixf0lPHGBOrCvHuOe9RHaqfCblSnqGJ4Ijk12YXfu1fCrPMkcI4B5Ir8yPraXA5wWc0tXyiXhrU7goh6Trxb01RjBUyWjsUGpYERd7tBdgUPjwnb1gWwvPIVIEtec7YQ71ZpVCrCDKd5f8bFA6tj9WEB5sfzIEP3OxqlPei9BswYD2kP10Erta4kpqxlw9xhsDKVajh3fTx83qJhrg5TpVYg81Yjb8nJsO9eUIbMCq4v6PNB2qBNf7PZtmdltBN30TJsO0puiHiaGBTzAZfBKFFJpRFpIWfkdRq2J4L3zonxv3Xgc0RNF4L7lM8uZqxq8nBJrpEzz4FcQgtmjlZZStAgzWcPy0Uh7Cv0rz9gp9h0HEtgAGOSssz9IYBFgoUlPFiGJn1Xm1LKAT84iCi1XN1DozI0BlBcOAxecOtNKcargPSIBdS9K0g6i0qu6aZrbpXrRSlopTtPqzduIaFNRoZs0KPZzqMjr02kHPPIyhPUkv1LSRbPrFST5Q31o1IbPgNRiG7HXwRLg2bBr32y1wY8C35ljGUhOVuDd9k18KcQlW4cznDRnoEAy1hzwpaGHiurlGhI5lFaVJ2u7pHHk8SWF6KR358y52TEq0nTE4E4vbAouFEaANNqrqIHeEMrKXPRmYI6TvJLYLbjE";

	/**
	 * Must exactly equal the NumberCoder hex form of the decrypted code's MD5, or no session is
	 * created.
	 */
	private final static String vendorCodeHash = "73411986ce7038a8543cc32d6acf3aa1";

	private final static String publicVendorKeyString = "1qoQrHlcU3pU4B8EzMFvUZ4ZfgE4jwMcYW6rPluLc2M9:2sWr5yK82nFujS26EWplX4qtfzTzFAdugHcivdZI47zF";

	/**
	 * Counts sessions handed out and not yet released. It is also the monitor that requesting and
	 * releasing threads lock and wait or notify on.
	 */
	private static SessionCounter sessionCounter = new SessionCounter ();

	private DongleSessionFactory ()
	{
	}

	public static DongleSession requestForDongleSession ()
	{
		synchronized (DongleSessionFactory.sessionCounter)
		{
			// A while rather than an if re-checks the count after each wake-up, because another
			// thread may take the freed slot first.
			while (DongleSessionFactory.sessionCounter.getValue () >= MAX_DONGLE_SESSIONS)
			{
				try
				{
					DongleSessionFactory.sessionCounter.wait ();
				}
				catch (InterruptedException e)
				{
					// An interrupt is only printed, and the loop goes on waiting.
					e.printStackTrace ();
				}
			}
			// The slot is taken while the lock is still held. Decryption below also runs under the
			// lock, so other requesters and releasers wait for it.
			DongleSessionFactory.sessionCounter.inc ();
			try
			{
				return new DongleSessionImpl (DongleSessionFactory.getVendorCode ());
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				// No session was handed out, so its slot is given back.
				DongleSessionFactory.sessionCounter.dec ();
				// Callers get null when decryption or the hash check fails.
				return null;
			}
		}
	}

	/**
	 * Decrypts the vendor code and rejects it unless its MD5, formatted by NumberCoder in radix 16
	 * with length 32, equals vendorCodeHash. Any failure reaches the caller as an exception.
	 */
	private static String getVendorCode () throws Exception
	{
		RSAKey vendorKey = new RSAKey (DongleSessionFactory.publicVendorKeyString);
		RSAEncoder encoder = new RSAEncoder (vendorKey);
		String code = encoder.decrypt (DongleSessionFactory.vendorCodeCrypted);

		MessageDigest md5 = MessageDigest.getInstance ("MD5");
		md5.update (code.getBytes ());
		byte[] digest = md5.digest ();

		NumberCoder numberCoder = new NumberCoder (16);
		String digestString = numberCoder.number2String (NumberCoder.bytesToBigInt (digest), 32);

		if (!digestString.equals (DongleSessionFactory.vendorCodeHash))
			throw new Exception ("ACHTUNG: Dongle-Vendor-Code wurde manipuliert!!!");

		return code;
	}

	public static void releaseDongleSession (DongleSession dongleSession)
	{
		// Anything this factory did not create, including null, is ignored and frees no slot.
		if (dongleSession instanceof DongleSessionImpl)
		{
			((DongleSessionImpl) dongleSession).close ();
			synchronized (DongleSessionFactory.sessionCounter)
			{
				DongleSessionFactory.sessionCounter.dec ();
				// notify wakes a single waiter, which is enough because exactly one slot was
				// freed.
				DongleSessionFactory.sessionCounter.notify ();
			}
		}
	}


	
	
	
	
	/**
	 * Stress test: 100 threads with random seeds compete for at most MAX_DONGLE_SESSIONS sessions.
	 * It then prints the shared log, the final counter (0 once every handed-out session is
	 * released), and the average and total durations.
	 */
	public static void main (String[] args)
	{
		Random random = new Random (System.currentTimeMillis ());
		DongleTestThread threads[] = new DongleTestThread[100];
		for (int i = 0; i < threads.length; i++)
			threads[i] = new DongleTestThread (i, random.nextLong ());
		
		// Holds the start time until it is replaced by the elapsed wall-clock time below.
		long totalDuration = System.currentTimeMillis ();
		long fullDuration = 0;
		
		
		
		for (int i = 0; i < threads.length; i++)
		{
			threads[i].setDaemon (false);
			threads[i].start ();
		}
		
		for (int i = 0; i < threads.length; i++)
		{
			try
			{
				threads[i].join ();
				fullDuration += threads[i].getDurationMillis();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace ();
			}
		}
		
		totalDuration = System.currentTimeMillis () - totalDuration;
		// Average of the per-thread times; e.g. 250000 ms summed over 100 threads gives 2500 ms.
		long avgDuration = fullDuration / threads.length;
		

		System.out.println (DongleTestThread.getLog());
		synchronized (DongleSessionFactory.sessionCounter)
		{
			System.out.println ("sessionCounter.getValue() = " + DongleSessionFactory.sessionCounter.getValue ());			
		}
		
		System.out.println ("\navgDuration = " + DongleTestThread.millisToString(avgDuration));
		System.out.println ("\ntotalDuration = " + DongleTestThread.millisToString(totalDuration));
		
		
		
	}
	
	
	
	

}
