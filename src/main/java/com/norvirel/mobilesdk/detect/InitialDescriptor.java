package com.norvirel.mobilesdk.detect;

/** The host's layout for the hint shown once capture begins ("Hold Steady", "Tap to Focus"). */
public class InitialDescriptor {

	private final Integer idLayout;

	public InitialDescriptor(Integer idLayout) {
		this.idLayout = idLayout;
	}

	public Integer getIdLayout() {
		return idLayout;
	}
}
