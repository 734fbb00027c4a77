package com.norvirel.mobilesdk;

import android.hardware.Camera;

/**
 * Process-wide singleton that holds the task states and the one shared camera.
 */
public class AppContext
{
	// - Constants -------------------------------------------------------------

	/** Log classname. */
	private static final String className = AppContext.class.getName();

	/** Singleton class instance. */
	private static AppContext instance = null;

	// - Member Variables ------------------------------------------------------

	/** Whether or not the library is currently cropping. */
	private boolean cropping;

	/** The state of validation. */
	private TaskState validationState;

	/** Activation state on the SDK Engine. */
	private TaskState activationState;

	/** The state of cropping i.e. whether or not it's cropping a card. */
	private TaskState croppingState;

	/** The state of card processing. */
	private TaskState cardProcessingState;

	/** Camera object used. */
	private Camera camera;

	// - Constructor -----------------------------------------------------------

	private AppContext()
	{
		cropping = false;

		validationState = TaskState.NEVER_STARTED;
		activationState = TaskState.NEVER_STARTED;
		croppingState = TaskState.NEVER_STARTED;
		cardProcessingState = TaskState.NEVER_STARTED;
	}

	// - Static Instantiation --------------------------------------------------

	public static AppContext getInstance()
	{
		if (instance == null)
		{
			instance = new AppContext();
		}
		return instance;
	}

	// - Getter/Setters --------------------------------------------------------

	public boolean getCropping()
	{
		return cropping;
	}

	public void setCropping(boolean newCropping)
	{
		cropping = newCropping;
	}

	/**
	 * The task-state accessors lock on this instance. The cropping flag and camera accessors do
	 * not.
	 */
	public synchronized TaskState getValidationState()
	{
		return validationState;
	}

	public synchronized void setValidationState(TaskState newValidationState)
	{
		validationState = newValidationState;
	}

	public synchronized TaskState getActivationState()
	{
		return activationState;
	}

	public synchronized void setActivationState(TaskState newActivationState)
	{
		activationState = newActivationState;
	}

	public synchronized TaskState getCroppingState()
	{
		return croppingState;
	}

	public synchronized void setCroppingState(TaskState newCroppingState)
	{
		croppingState = newCroppingState;
	}

	public synchronized TaskState getCardProcessingState()
	{
		return cardProcessingState;
	}

	public synchronized void setCardProcessingState(TaskState newCardProcessingState)
	{
		cardProcessingState = newCardProcessingState;
	}

	/** Opens the camera if it isn't open yet; returns null if it can't be opened. */
	public Camera getCamera()
	{
		if (camera == null)
		{
			try
			{
				// Camera 0 is opened. A failure leaves camera null, so the caller gets null and
				// the next call tries again.
				camera = Camera.open(0);

			}
			catch (Exception e)
			{
			}
		}

		return camera;
	}

	/** Stops the preview and releases the camera. */
	public void releaseCamera()
	{
		if (camera != null)
		{
			try
			{
				// Each step has its own try, so a failure in stopPreview or setPreviewCallback
				// does not skip release.
				camera.stopPreview();
			}
			catch (Exception e)
			{
			}

			try
			{
				camera.setPreviewCallback(null);
			}
			catch (Exception e)
			{
			}

			try
			{
				camera.release();
			}
			catch (Exception e)
			{
			}
			finally
			{
				// The reference is cleared even if release throws, so getCamera opens a fresh
				// camera next time.
				camera = null;
			}
		}
	}
}
