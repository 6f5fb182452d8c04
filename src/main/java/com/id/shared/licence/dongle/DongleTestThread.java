/*
 * Test worker for DongleSessionFactory.main. Each thread takes a session, opens it and prints the
 * MD5 field. It then encrypts and decrypts a copy of its random 500-byte buffer, checks the round
 * trip, releases the session and records its run time. All threads append to one shared
 * StringBuffer log, which is read afterwards through getLog.
 */
package com.id.shared.licence.dongle;

import com.id.shared.encryption.numeric.NumberCoder;
import com.id.shared.encryption.numeric.NumberCoderException;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;

class DongleTestThread extends Thread
{

	/**
	 * Shared log of all threads, and also the lock that out and getLog hold.
	 */
	private static StringBuffer syncObject = new StringBuffer ();
	
	private int DATA_LENGTH = 500; 
	private byte buffer [];
	private long byteSum = 0;
	private Random random;
	private int nr;
	private long durationMillis = 0;
	
	DongleTestThread (int nr, long seed)
	{
		// Filled from a seeded Random, so a given seed always yields the same data.
		this.buffer = new byte[this.DATA_LENGTH];
		this.random = new Random (seed);
		this.random.nextBytes (this.buffer);
		
		this.nr = nr;
	}

	long getDurationMillis()
	{
		return durationMillis;
	}
	@Override
	public void run ()
	{
		long time = System.currentTimeMillis ();
		
		this.out ("Request for dongle session ");
		// Blocks while MAX_DONGLE_SESSIONS sessions are held by other threads.
		DongleSession dongle = DongleSessionFactory.requestForDongleSession ();
		this.out ("successfully got a dongle session");

		
		try
		{
			this.out ("Open dongle session");
			dongle.open (DongleSession.DONGLE_FEATURE_DEFAULT);
			this.out ("dongle session opened successfully");
			
			byte md5bytes [] = dongle.getMD5Field ();
			this.out ("Read MD5 hash value from dongle memory");
			this.processMd5Hash (md5bytes);
			
			// A copy is encrypted so the untouched original is still there to compare with after
			// decryption.
			byte localBuffer [] = new byte [this.DATA_LENGTH];

			
			for (int i = 0; i < this.DATA_LENGTH; i++)
				localBuffer[i] = this.buffer[i];
			
			this.out ("Encrypt buffer");
			dongle.encrypt (localBuffer);
			this.out ("Encrypting ok");
			
			this.out ("Decrypt buffer");
			dongle.decrypt (localBuffer);
			
			if (Arrays.equals (this.buffer, localBuffer))
				this.out ("decrypted and original buffers are equal");
			else
				this.out ("WARNING: differences between decrypted and original buffer");
			
		}
		catch (DongleException e)
		{
			e.printStackTrace ();
		}

		
		
		// Reached after success or after a DongleException, so the slot is returned in both cases.
		this.out ("release dongle session");
		DongleSessionFactory.releaseDongleSession (dongle);
		this.out ("successfully released dongle session");
		
		time = System.currentTimeMillis () - time;
		
		this.durationMillis = time;
		this.out ("duration was: " + DongleTestThread.millisToString (time));
	}
	
	
	private void processMd5Hash (byte hash[])
	{
		
		// Reset first so the sum covers only this hash; each signed byte adds a value from -128 to
		// 127.
		this.byteSum = 0;
		for (int i = 0; i < hash.length; i++)
			this.byteSum += hash[i];
		

		// BigInteger(byte[]) reads the bytes as signed two's complement, so a hash whose first
		// byte is 0x80 or more becomes negative.
		BigInteger bigInt = new BigInteger (hash);
		String hashval = "";
		try
		{
			hashval = new NumberCoder (16).number2String (bigInt, 32);
			this.out ("Dongle MD5 hash value is \"" + hashval + "\"");
		}
		catch (NumberCoderException e)
		{
			e.printStackTrace ();
		}
				
	}
	
	/**
	 * Prefixes the thread number, e.g. "[DongleTestThread #7]: Encrypt buffer".
	 */
	private void out (String outString)
	{
		synchronized (DongleTestThread.syncObject)
		{
			DongleTestThread.syncObject.append ("[DongleTestThread #" + this.nr + "]: " + outString + "\n");
		}
	}

	static String getLog ()
	{
		String s = "";
		synchronized (DongleTestThread.syncObject)
		{
			s = DongleTestThread.syncObject.toString ();	
		}
		return s;
	}
	
	/**
	 * Splits milliseconds into whole seconds and the remainder, e.g. 2345 gives "2 s. 345 ms".
	 */
	static String millisToString(long millis)
	{
		long secs = millis / 1000;
		millis = millis % 1000;
		return "" + secs + " s. " + millis + " ms";
	}
	
}
