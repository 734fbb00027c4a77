package com.norvirel.mobilesdk;

/** Constants representing the type of card to crop. */
public class CardType
{
	/** Drivers license. */
	public static final int DRIVERS_LICENSE = 0;

	/** Medical insurance cards. */
	public static final int MEDICAL_INSURANCE = 1;

	/** Passport. */
	public static final int PASSPORT = 2;

	/** Drivers license duplex. */
	public static final int DL_DUPLEX = 3;
}
