/*
 * Sets up a full-screen, landscape camera screen for capturing a card. It reads the size, tablet
 * flag, card type and watermark flag from the launching Intent, then builds a black RelativeLayout
 * that holds a mode-specific overlay, hint views and the camera preview. Subclasses choose the
 * mode by calling the two-argument onCreate. MANUAL builds a CameraPreviewManual with optional
 * brackets and both an initial and a final hint. AUTOMATIC builds a CameraPreviewAuto with a
 * viewfinder overlay and only the initial hint. The preview later toggles the hints through
 * setHoldSteadyTextVisibility, and the background-state listener runs between onResume and
 * onPause.
 */
package com.norvirel.mobilesdk.detect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.zcardcapture.ViewBracketsView;
import com.android.zcardcapture.ViewfinderView;
import com.norvirel.mobilesdk.AppContext;
import com.norvirel.mobilesdk.BackgroundStateListener;
import com.norvirel.mobilesdk.CardType;
import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.TaskState;
import com.norvirel.mobilesdk.util.WatermarkTextView;

/**
 * 
 * <h2>Description</h2> The base class for Activities which capture a card using
 * the mobile camera.<br/>
 * This class has two children: {@link CameraCardDetectManual} and {@link CameraCardDetectAuto}. Each child implements a different way
 * to capture and process the card.
 * 
 */
public abstract class CameraCardDetectActivityBase extends Activity implements
		CameraCardDetectBase,
		PictureTakenListener {

	/**
	 * Class running mode: with manual or automatic detection of the card.
	 * 
	 */
	public enum Mode {
		/**
		 * The Activity gets the images captured by the camera and must
		 * recognize the card by itself.
		 */
		MANUAL, 
		/**
		 * The Activity gets the information about recognized card from the SDK.
		 */
		AUTOMATIC
	}
	
	@SuppressWarnings("hiding")
	private static final String TAG = CameraCardDetectActivityBase.class
			.getName();
	
	private RelativeLayout rootLayout;
	/**
	 * Stays null until the two-argument onCreate runs; onResume compares it against MANUAL.
	 */
	private Mode mode = null;
	private CameraPreviewBase cameraPreview = null;
	
	/**
	 * Read from the extras only in MANUAL mode; when true, no brackets view is created and
	 * CameraPreviewManual receives null for it.
	 */
	private boolean isTablet = false;
	/**
	 * Stays -1 when the Intent has no extras, but becomes 0 when extras exist without a "CARDTYPE"
	 * key, because Bundle.getInt defaults to 0. Only the automatic preview receives this value.
	 */
	private int cardType = -1;
	private boolean showWatermark = false;

	/**
	 * Set in both modes during onCreate, and setHoldSteadyTextVisibility dereferences it without a
	 * check, so that method must not run before onCreate.
	 */
	private View initialTextView;
	/**
	 * Assigned only in MANUAL mode and stays null in AUTOMATIC, which is why
	 * setHoldSteadyTextVisibility checks it for null.
	 */
	private View finalTextView;
	
	/**
	 * This overload is not the framework callback; each subclass's onCreate(Bundle) forwards here
	 * with its mode. The window features must be requested before setContentView below, or Android
	 * throws an AndroidRuntimeException.
	 */
	protected void onCreate(Bundle savedInstanceState, Mode mode){
		super.onCreate(savedInstanceState);
		this.mode = mode;
		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		//remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// These stay 0 when there are no extras or the keys are absent, and are passed to the
		// preview as they are.
		int width = 0;
		int height = 0;
		
		if(getIntent().getExtras() != null)
		{
			width = getIntent().getExtras().getInt("width");
			height = getIntent().getExtras().getInt("height");
			if(Mode.MANUAL.equals(mode)) {
				isTablet = getIntent().getExtras().getBoolean("tablet");
			}
			cardType = getIntent().getExtras().getInt("CARDTYPE");
			showWatermark = getIntent().getExtras().getBoolean("WATERMARK", false);
		}
		
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(getResources()
				.getColor(android.R.color.black));

		// Each setup method assigns cameraPreview, so it must run before the addView that follows.
		if(Mode.MANUAL.equals(mode)) {
			setupManualPreview(width, height);
		} else {
			setupAutoPreview(width, height);
		}
		
		setContentView(rootLayout);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 places the preview first in the child order, so the brackets or viewfinder and
		// the hint views, which were added earlier, are drawn on top of it.
		rootLayout.addView(cameraPreview, 0, rlp);
		
		// The watermark is added last, so it is drawn above every other child.
		if(showWatermark) {
			addWatermark();
		}
		
	}
	
	/**
	 * The text and all four margins come from the controller singleton, and the view is anchored
	 * to the top-right corner of the root layout.
	 */
	private void addWatermark() {
		WatermarkTextView textViewWatermark = new WatermarkTextView(this);
		textViewWatermark.setText(VelmeNoController.getInstance().getWatermarkText());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		params.setMargins(
				VelmeNoController.getInstance().getWatermarkMarginLeft(), 
				VelmeNoController.getInstance().getWatermarkMarginTop(), 
				VelmeNoController.getInstance().getWatermarkMarginRight(), 
				VelmeNoController.getInstance().getWatermarkMarginBottom());
		
		textViewWatermark.setLayoutParams(params);
		
		rootLayout.addView(textViewWatermark);
	}

	/**
	 * One ViewfinderView, created without attributes, is handed to the preview so the preview can
	 * draw frames on it. The same view is also added full-size to the layout.
	 */
	private void setupAutoPreview(int width, int height) {
		RelativeLayout.LayoutParams vfvp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		ViewfinderView viewfinderView = new ViewfinderView(this, null);
		viewfinderView.setLayoutParams(vfvp);

		// Passing PASSPORT selects the "Tap to Focus" default text. The view starts invisible until
		// the preview surface is created.
		initialTextView = addInitialTextView(this, rootLayout, CardType.PASSPORT);

		// CameraPreviewAuto is abstract, so an empty anonymous subclass is instantiated. The last
		// argument makes this Activity the preview's PictureTakenListener.
		cameraPreview = new CameraPreviewAuto(
				this,
				Camera.CameraInfo.CAMERA_FACING_BACK,
				CameraPreviewBase.LayoutMode.FitToParent,
				viewfinderView, cardType, width, height,
				this) {
		};
		// Added after the initial hint, so the viewfinder is drawn over that hint.
		rootLayout.addView(viewfinderView, vfvp);
		
	}

	/**
	 * @param width
	 * @param height
	 */
	private void setupManualPreview(int width, int height) {
		RelativeLayout.LayoutParams vfvp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		
		ViewBracketsView viewBracketsView = null;
		
		// Only non-tablet layouts get the bracket overlay.
		if(!isTablet) {
			viewBracketsView = new ViewBracketsView(this, null);
			viewBracketsView.setLayoutParams(vfvp);
			rootLayout.addView(viewBracketsView, vfvp);
			
		}
		
		
		// Passing DRIVERS_LICENSE selects the "Hold Steady" default text.
		initialTextView = addInitialTextView(this, rootLayout, CardType.DRIVERS_LICENSE);
		// Added after the initial hint, so it is drawn above it. Unlike the initial hint, it is
		// not made invisible.
		finalTextView = addFinalTextView(this, rootLayout);
		
		// Unlike the automatic preview, this one receives the whole Intent rather than the parsed
		// card type.
		cameraPreview = new CameraPreviewManual(
				this,
				Camera.CameraInfo.CAMERA_FACING_BACK,
				viewBracketsView, CameraPreviewBase.LayoutMode.FitToParent, getIntent(), width, height, this);
	}

	
	/**
	 * Builds the initially invisible hint view, shown later through setHoldSteadyTextVisibility.
	 * It uses the controller's InitialDescriptor layout when one is set, otherwise a centered
	 * TextView. The cardType parameter shadows the field, and only PASSPORT changes the text. A
	 * descriptor with a null layout id throws IllegalArgumentException.
	 */
	public View addInitialTextView(Activity activity,
			RelativeLayout relativeLayout, int cardType) {
		View holdSteadyView;
		InitialDescriptor initialDescriptor = VelmeNoController
				.getInstance().getInitialDescriptor();

		if (initialDescriptor == null) {
			holdSteadyView = new TextView(activity);

			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			if (cardType == CardType.PASSPORT) {
				((TextView) holdSteadyView).setText("Tap to Focus");
				((TextView) holdSteadyView).setGravity(Gravity.CENTER);

				holdSteadyView.setLayoutParams(tvlp);
				holdSteadyView.setVisibility(View.INVISIBLE);
				relativeLayout.addView(holdSteadyView, tvlp);
			} else {
				((TextView) holdSteadyView).setText("Hold Steady");
				((TextView) holdSteadyView).setGravity(Gravity.CENTER);

				holdSteadyView.setLayoutParams(tvlp);
				holdSteadyView.setVisibility(View.INVISIBLE);
				relativeLayout.addView(holdSteadyView, tvlp);
			}

		} else {
			// The id is compared with null, so it is a boxed value; checking it here avoids a
			// failure when it is unboxed for inflate.
			if (initialDescriptor.getIdLayout() == null) {
				throw new IllegalArgumentException(
						"'holdSteadyDescriptor.idLayout' can not be null.");
			}

			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			// Inflating with a null root drops the layout's own root LayoutParams, so the centered
			// tvlp passed to addView decides the placement.
			holdSteadyView = activity.getLayoutInflater().inflate(
					initialDescriptor.getIdLayout(), null);
			holdSteadyView.setVisibility(View.INVISIBLE);
			relativeLayout.addView(holdSteadyView, tvlp);
		}
		return holdSteadyView;
	}

	/**
	 * Follows the same descriptor rules as addInitialTextView, but it is static and leaves the
	 * view visible. It always returns the view it added.
	 */
	public static View addFinalTextView(Activity activity, RelativeLayout relativeLayout) {

		View alignAndTapView;
		FinalDescriptor finalDescriptor = VelmeNoController
				.getInstance().getFinalDescriptor();

		if (finalDescriptor == null) {
			alignAndTapView = new TextView(activity);

			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			((TextView) alignAndTapView).setText("Align and Tap");
			((TextView) alignAndTapView).setGravity(Gravity.CENTER);

			alignAndTapView.setLayoutParams(tvlp);
			relativeLayout.addView(alignAndTapView, tvlp);

		} else {
			// As with the initial hint, a descriptor without a layout id is rejected before
			// inflating.
			if (finalDescriptor.getIdLayout() == null) {
				throw new IllegalArgumentException(
						"'alignAndTapDescriptor.idLayout' can not be null.");
			}

			RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);

			alignAndTapView = activity.getLayoutInflater()
					.inflate(finalDescriptor.getIdLayout(), null);
			relativeLayout.addView(alignAndTapView, tvlp);
		}
		return alignAndTapView;
	}
	
	/**
	 * Resuming in MANUAL mode while AppContext reports no cropping hides the initial hint again.
	 * The listener started here is stopped in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		BackgroundStateListener.getInstance().start();
		
		if (!AppContext.getInstance().getCropping() && mode == Mode.MANUAL) {
			setHoldSteadyTextVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BackgroundStateListener.getInstance().stop();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The base call finishes the Activity first; the cropping state is then marked CANCELED so the
	 * caller can tell that the user backed out.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppContext.getInstance().setCroppingState(TaskState.CANCELED);
	}
	
	/**
	 * Showing the initial hint (View.VISIBLE) removes the final hint with GONE, and nothing here
	 * restores it.
	 */
	public void setHoldSteadyTextVisibility(int visibility) {
		
		if(finalTextView != null && View.VISIBLE == visibility) {
			finalTextView.setVisibility(View.GONE);
		}
		
    	// Applies to whichever view addInitialTextView returned: the default TextView or the
    	// inflated descriptor layout.
    	initialTextView.setVisibility(visibility);
	}
}
