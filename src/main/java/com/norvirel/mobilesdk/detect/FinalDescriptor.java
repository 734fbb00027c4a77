package com.norvirel.mobilesdk.detect;

/** The host's layout for the hint shown until the user taps ("Align and Tap"). */
public class FinalDescriptor {

	private final Integer idLayout;

	public FinalDescriptor(Integer idLayout) {
		this.idLayout = idLayout;
	}

	public Integer getIdLayout() {
		return idLayout;
	}
}
