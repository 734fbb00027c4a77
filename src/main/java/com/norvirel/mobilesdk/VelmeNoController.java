package com.norvirel.mobilesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.norvirel.mobilesdk.detect.CameraCardDetectAuto;
import com.norvirel.mobilesdk.detect.CameraCardDetectManual;
import com.norvirel.mobilesdk.detect.FinalDescriptor;
import com.norvirel.mobilesdk.detect.InitialDescriptor;
import com.norvirel.mobilesdk.detect.PDF417.CameraPDF417;
import com.norvirel.mobilesdk.exceptions.TaskAlreadyRunningException;
import com.norvirel.mobilesdk.util.HttpActivateLicenseRequestTask;
import com.norvirel.mobilesdk.util.HttpProcessImageRequestTask;
import com.norvirel.mobilesdk.util.HttpValidateLicenseRequestTask;
import com.norvirel.mobilesdk.util.NetworkListener;

/**
 * The SDK's entry point for host apps: its settings, its capture screens and its calls to the
 * cloud service.
 */
public class VelmeNoController
{
	// - Constants -------------------------------------------------------------

	/** The service's processing address; the first %s is the host, the second the card type. */
	private static final String processImageUrlFormat = "https://%s/CSSNService/CardProcessor/ProcessImage/%d";

	/** Singleton class instance. */
	private static VelmeNoController instance = null;

	/** Reads the service's JSON, whose keys are the field names in UpperCamelCase. */
	private static final Gson gson = new GsonBuilder()
			.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

	// - Member Variables ------------------------------------------------------

	private CardCroppingListener cardCroppingListener;
	private WebServiceListener webServiceListener;

	/** Size of the cropped card; 0 keeps the detector's own. */
	private int width;
	private int height;

	private String watermarkText;
	private int watermarkMarginLeft;
	private int watermarkMarginTop;
	private int watermarkMarginRight;
	private int watermarkMarginBottom;

	private InitialDescriptor initialDescriptor;
	private FinalDescriptor finalDescriptor;

	private String licenseKey;
	/** host[:port] of the cloud service. */
	private String cloudAddress;

	private String pdf417LicenseKey;
	private String pdf417Licensee;
	private String[] pdf417BarcodeDialog;

	// - Constructor -----------------------------------------------------------

	private VelmeNoController()
	{
	}

	// - Static Instantiation --------------------------------------------------

	public static VelmeNoController getInstance()
	{
		if (instance == null)
		{
			instance = new VelmeNoController();
		}
		return instance;
	}

	// - Getter/Setters --------------------------------------------------------

	public CardCroppingListener getCardCroppingListener()
	{
		return cardCroppingListener;
	}

	public void setCardCroppingListener(CardCroppingListener cardCroppingListener)
	{
		this.cardCroppingListener = cardCroppingListener;
	}

	public void setWebServiceListener(WebServiceListener webServiceListener)
	{
		this.webServiceListener = webServiceListener;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public String getWatermarkText()
	{
		return watermarkText;
	}

	public int getWatermarkMarginLeft()
	{
		return watermarkMarginLeft;
	}

	public int getWatermarkMarginTop()
	{
		return watermarkMarginTop;
	}

	public int getWatermarkMarginRight()
	{
		return watermarkMarginRight;
	}

	public int getWatermarkMarginBottom()
	{
		return watermarkMarginBottom;
	}

	/** Sets the text shown over the capture screens, with its margins in pixels; null shows none. */
	public void setWatermarkText(String text, int marginLeft, int marginTop, int marginRight, int marginBottom)
	{
		watermarkText = text;
		watermarkMarginLeft = marginLeft;
		watermarkMarginTop = marginTop;
		watermarkMarginRight = marginRight;
		watermarkMarginBottom = marginBottom;
	}

	public InitialDescriptor getInitialDescriptor()
	{
		return initialDescriptor;
	}

	public void setInitialDescriptor(InitialDescriptor initialDescriptor)
	{
		this.initialDescriptor = initialDescriptor;
	}

	public FinalDescriptor getFinalDescriptor()
	{
		return finalDescriptor;
	}

	public void setFinalDescriptor(FinalDescriptor finalDescriptor)
	{
		this.finalDescriptor = finalDescriptor;
	}

	public void setLicenseKey(String licenseKey)
	{
		this.licenseKey = licenseKey;
	}

	public void setCloudAddress(String cloudAddress)
	{
		this.cloudAddress = cloudAddress;
	}

	public void setPdf417LicenseKey(String licenseKey, String licensee)
	{
		pdf417LicenseKey = licenseKey;
		pdf417Licensee = licensee;
	}

	/**
	 * Sets the texts of the PDF417 screen's "try again" dialog: title, message, countdown seconds,
	 * try-again button and give-up button. Any other count keeps the built-in texts.
	 */
	public void setPdf417BarcodeDialog(String[] texts)
	{
		pdf417BarcodeDialog = texts;
	}

	// - Capture screens -------------------------------------------------------

	/** Opens the screen on which the user aligns the card and taps to take its picture. */
	public void showManualCameraInterface(Activity activity, int cardType)
	{
		Intent intent = cameraIntent(activity, CameraCardDetectManual.class, cardType);
		int screenSize = activity.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		intent.putExtra("tablet", screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		activity.startActivity(intent);
	}

	/** Opens the screen that finds and crops the card in the preview by itself. */
	public void showAutoCameraInterface(Activity activity, int cardType)
	{
		activity.startActivity(cameraIntent(activity, CameraCardDetectAuto.class, cardType));
	}

	/** Opens the screen that reads a PDF417 barcode; the text goes to onPDF417Finish. */
	public void showPDF417CameraInterface(Activity activity)
	{
		Intent intent = new Intent(activity, CameraPDF417.class);
		intent.putExtra("EXTRAS_LICENSE_KEY", pdf417LicenseKey);
		intent.putExtra("EXTRAS_LICENSEE", pdf417Licensee);
		intent.putExtra("EXTRAS_RECOGNIZER_SETTINGS_ARRAY", new RecognizerSettings[] { new RecognizerSettings() });
		intent.putExtra("WATERMARK", watermarkText != null);
		intent.putExtra("PDF417BARCODEDIALOG", pdf417BarcodeDialog);
		activity.startActivity(intent);
	}

	/** Claims the cropping task and builds the intent with the extras both card screens read. */
	private Intent cameraIntent(Activity activity, Class<? extends Activity> screen, int cardType)
	{
		startTask(AppContext.getInstance().getCroppingState(), "cropping");
		AppContext.getInstance().setCroppingState(TaskState.STARTED);

		Intent intent = new Intent(activity, screen);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("CARDTYPE", cardType);
		intent.putExtra("WATERMARK", watermarkText != null);
		return intent;
	}

	// - Cloud service ---------------------------------------------------------

	/** Activates the licence key with the cloud service; the answer goes to the WebServiceListener. */
	public void activateLicenseKey(Context context)
	{
		startTask(AppContext.getInstance().getActivationState(), "activation");
		AppContext.getInstance().setActivationState(TaskState.STARTED);

		HttpActivateLicenseRequestTask task = new HttpActivateLicenseRequestTask(context);
		task.setCloudAddress(cloudAddress);
		task.setLicenceKey(licenseKey);
		task.setListener(new NetworkListener()
		{
			@Override
			public void onResult(String result, int errorCode)
			{
				AppContext.getInstance().setActivationState(TaskState.FINISHED);
				if (errorCode != ErrorType.CSSNRequestErrorNoneError)
				{
					notifyError(errorCode, result);
				}
				else if (webServiceListener != null)
				{
					webServiceListener.onActivateLicenseKeyFinish(gson.fromJson(result, LicenseActivationDetails.class));
				}
			}
		});
		task.execute();
	}

	/** Fetches the licence key's details; the answer goes to the WebServiceListener. */
	public void validateLicenseKey(Context context)
	{
		startTask(AppContext.getInstance().getValidationState(), "validation");
		AppContext.getInstance().setValidationState(TaskState.STARTED);

		HttpValidateLicenseRequestTask task = new HttpValidateLicenseRequestTask(context);
		task.setCloudAddress(cloudAddress);
		task.setLicenceKey(licenseKey);
		task.setListener(new NetworkListener()
		{
			@Override
			public void onResult(String result, int errorCode)
			{
				AppContext.getInstance().setValidationState(TaskState.FINISHED);
				if (errorCode != ErrorType.CSSNRequestErrorNoneError)
				{
					notifyError(errorCode, result);
				}
				else if (webServiceListener != null)
				{
					webServiceListener.onValidateLicenseKeyFinish(gson.fromJson(result, LicenseDetails.class));
				}
			}
		});
		task.execute();
	}

	/**
	 * Sends the card's images, and for DL_DUPLEX its barcode text, to the cloud service. The card
	 * it reads goes to onCardProcessingFinish; a card it could not read to onWebServiceError.
	 */
	public void processCard(Context context, Bitmap frontImage, Bitmap backImage, String barcode, final int cardType)
	{
		startTask(AppContext.getInstance().getCardProcessingState(), "card processing");
		AppContext.getInstance().setCardProcessingState(TaskState.STARTED);

		HttpProcessImageRequestTask task = new HttpProcessImageRequestTask(context, frontImage, backImage,
				cardType, licenseKey, barcode);
		task.setListener(new NetworkListener()
		{
			@Override
			public void onResult(String result, int errorCode)
			{
				AppContext.getInstance().setCardProcessingState(TaskState.FINISHED);
				if (errorCode != ErrorType.CSSNRequestErrorNoneError)
				{
					notifyError(errorCode, result);
					return;
				}

				Card card = cardType == CardType.DL_DUPLEX ? DriversLicenseCardDuplex.licenseCardWithJson(result)
						: DriversLicenseCard.licenseCardWithJson(result);
				if (card.isEmpty())
				{
					notifyError(ErrorType.CSSNProcessingErrorUnableToProcess, "CSSNProcessingErrorUnableToProcess");
				}
				else if (webServiceListener != null)
				{
					webServiceListener.onCardProcessingFinish(card);
				}
			}
		});
		task.execute(String.format(processImageUrlFormat, cloudAddress, cardType));
	}

	// - Internal methods ------------------------------------------------------

	private static void startTask(TaskState state, String taskName)
	{
		if (state == TaskState.STARTED)
		{
			throw new TaskAlreadyRunningException("The " + taskName + " task is already running.");
		}
	}

	private void notifyError(int errorType, String message)
	{
		if (webServiceListener != null)
		{
			webServiceListener.onWebServiceError(errorType, message);
		}
	}
}
