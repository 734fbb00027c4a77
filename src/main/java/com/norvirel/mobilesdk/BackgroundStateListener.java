/*
 * Holds one shared flag, active, that stop clears at once and start sets back to true after a 1500
 * ms delay on a one-shot Timer thread. The field is volatile so that the timer thread's write is
 * seen by threads that read it, and getInstance lazily creates the single instance every caller
 * shares.
 */
package com.norvirel.mobilesdk;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundStateListener
{
	// - Member Variables ------------------------------------------------------
	public volatile boolean active = true;
	
	private Timer timer;
	private TimerTask timerTask;
	
	private final long delayMillis = 1500;
	
	private static BackgroundStateListener instance;

	// - Constructor -----------------------------------------------------------
	private BackgroundStateListener()
	{
	}

	public static BackgroundStateListener getInstance()
	{
		if (instance == null)
		{
			instance = new BackgroundStateListener();
		}
		return instance;
	}

	// - Custom Methods --------------------------------------------------------
	public void start()
	{
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				active = true;
			}
		};

		timer.schedule(timerTask, delayMillis);
	}

	public void stop()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
		}
		
		if (timer != null)
		{
			timer.cancel();
		}
		
		active = false;
	}
}
