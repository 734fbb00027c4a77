package com.norvirel.mobilesdk;

/** The states of the SDK's tasks, as AppContext keeps them. */
public enum TaskState
{
	NEVER_STARTED, STARTED, FINISHED, CANCELED
}
