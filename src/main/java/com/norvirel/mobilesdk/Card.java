package com.norvirel.mobilesdk;

public abstract class Card
{

	/**
	 * Each card type decides which missing fields make a result count as empty.
	 */
	public abstract boolean isEmpty();

	// - Constants -------------------------------------------------------------

	/** General card aspect ratio for a drivers license. */
	public static final float DRIVERS_LICENSE_CARD_ASPECT_RATIO = 0.637f;
	/** General card aspect ratio for a passport. */
	public static final float PASSPORT_CARD_ASPECT_RATIO = 0.677f;

	// - Member Variables ------------------------------------------------------

	/** For any errors that got encountered while analyzing the card. */
	private String errorCard;

	// - Getter/Setters --------------------------------------------------------

	public String getErrorCard()
	{
		return errorCard;
	}

	public void setErrorCard(String errorCard)
	{
		this.errorCard = errorCard;
	}

}
