/*
 * Plain, unsynchronized count of dongle sessions. Every call from DongleSessionFactory runs under
 * a lock on this object, and out-of-range values only print a warning.
 */
package com.id.shared.licence.dongle;

class SessionCounter
{

	private int count = 0;

	void dec ()
	{
		this.count--;
		if (this.count < 0)
			System.out.println ("WARNING: Dongle session counter is negative: " + this.count);
	}

	void inc ()
	{
		this.count++;
		if (this.count > DongleSessionFactory.MAX_DONGLE_SESSIONS)
			System.out.println ("WARNING: Dongle session counter exceeds maximum: " + this.count + " (maximum is "
					+ DongleSessionFactory.MAX_DONGLE_SESSIONS + ")");
	}

	int getValue ()
	{
		return this.count;
	}

}
