/*
 * Checked exception for dongle failures. It carries either a free-text message or a HASP error
 * number, which a fixed table turns into a readable message. Only the int constructor records the
 * number; every other constructor leaves it at -1.
 */
package com.id.shared.licence.dongle;

public class DongleException extends Exception
{
	/**
	 * -1 marks an exception that was not built from a HASP error number.
	 */
	private int haspErrorNr = -1;
	
	public DongleException (int haspErrorNr)
	{
		// The message has to be worked out inside this(...) because the delegating call must come
		// first, so the number is stored only afterwards.
		this (getHASPErrorMessage (haspErrorNr));
		this.haspErrorNr = haspErrorNr;
	}
	
	public DongleException ()
	{
	}

	public DongleException (String message)
	{
		super (message);
	}

	public DongleException (Throwable cause) 
	{
		super (cause);
	}

	public DongleException (String message, Throwable cause)
	{
		super (message, cause);
	}
	
	/**
	 * Maps HASP status numbers 0 to 31, plus 600, 698 and 699, to short English texts.
	 */
	private static String getHASPErrorMessage (int haspErrorNr)
	{
		switch (haspErrorNr)
		{
			case  0: return "no error occured";
			case  1: return "invalid memory address";
			case  2: return "unknown/invalid feature id option";
			case  3: return "memory allocation failed";
			case  4: return "too many open features";
			case  5: return "feature access denied";
			case  6: return "incompatible feature";
			case  7: return "license container not found";
			case  8: return "en-/decryption length too short";
			case  9: return "invalid handle";
			case 10: return "invalid file id / memory descriptor";
			case 11: return "driver or support daemon version too old";
			case 12: return "real time support not available";
			case 13: return "generic error from host system call";
			case 14: return "hardware key driver not found";
			case 15: return "unrecognized info format";
			case 16: return "request not supported";
			case 17: return "invalid update object";
			case 18: return "key with reuested id was not found";
			case 19: return "update data consistency check failed";
			case 20: return "update not supported by this key";
			case 21: return "update counter mismatch";
			case 22: return "invalid vendor code";
			case 23: return "requested encryption algorithm not supported";
			case 24: return "invalid date / time";
			case 25: return "clock has no power";
			case 26: return "update requested ack., but no area to return it";
			case 27: return "terminal services (remote terminal) detected"; 
			case 28: return "feature type not implemented";
			case 29: return "unknown algorithm";
			case 30: return "signature check failed";
			case 31: return "feature not found";
			case 600: return "no classic memory extension block available";
			case 698: return "capability isn't available";
			case 699: return "internal API error";
			// Any other number is kept in the text, e.g. 42 gives "<unknown error code: 42>".
			default: return "<unknown error code: " + haspErrorNr + ">";
		}
	}
}
