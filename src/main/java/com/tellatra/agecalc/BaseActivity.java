/*
 * Base for activity screens that can run on their own or be shown inside another activity. A
 * subclass supplies the body view, a string array and plugin lifecycle hooks, and this class puts
 * the body under a title bar and routes title-bar clicks to back, share, feedback and help
 * actions. In hosted mode (mStartFromToolbox true), every view is built against mHostActivity,
 * which setActivity must supply before onCreate, and the framework super calls are skipped;
 * otherwise the activity hosts itself. onCreate builds the content view and then calls
 * pluginOnCreate, while onResume and onPause run the plugin hook before any super call. Title-bar
 * images come either from packaged drawables or from files under the plugin's folder.
 */
package com.tellatra.agecalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public abstract class BaseActivity extends Activity
{
	/////////////////////// For titlebar related string/images START /////////////////////////////
	static final String TITLEBAR_IMG_BACK = "titlebar_back.png";
	static final String TITLEBAR_IMG_SHARE = "titlebar_share.png";
	static final String TITLEBAR_IMG_FEEDBACK = "titlebar_feedback.png";
	static final String TITLEBAR_IMG_HELP = "titlebar_help.png";
	/////////////////////// For titlebar related string/images END /////////////////////////////

	/////////////////////// For titlebar visual components related codes START /////////////////////////////

	static final int ID_4_BTN_BACK = 0x1001;
	static final int ID_4_BTN_SHARE = 0x1002;
	static final int ID_4_BTN_FEEDBACK = 0x1003;
	static final int ID_4_BTN_HELP = 0x1004;
	
	/**
	 * The listener sends clicks on views with this id to jumpHelp; the transparent button at the
	 * right edge carries it and has the listener.
	 */
	static final int ID_5_BTN_HELP_BT = 0x1005;
	
	/**
	 * ARGB values with full alpha, so both backgrounds are opaque.
	 */
	static final int TITLEBAR_BACKGROUND = 0xFF1E1E1E;
	static final int SCREEN_BACKGROUND = 0xFF292929;

	static final int TITLEBAR_LINE_SEPARTOR_COLOR = 0xFF6B6B6B;
	/**
	 * The separator width is in raw pixels and, unlike the other title-bar sizes, is not scaled
	 * with the screen.
	 */
	static final int TITLEBAR_LINE_SEPARTOR_WIDTH = 3;
	static final int TITLEBAR_ITEM_MARGIN = 10;

	// For titlebar related code START
	static final int TITLEBAR_TEXT_SIZE = 24;
	static final int TITLEBAR_TEXT_COLOR = 0xFF0099FF;
	// For titlebar related code END

	static final String EXTRA_START_FROM_TOOLBOX = "KEY_START_FROM_OTHER_ACTIVITY";
	
	/**
	 * Read back from the saved-instance Bundle under EXTRA_START_FROM_TOOLBOX in onCreate; true
	 * means another activity shows this one's views.
	 */
	protected boolean mStartFromToolbox = false;
	
	/**
	 * Activity that parents every created view and starts the intents; it is this in standalone
	 * mode and is set through setActivity in hosted mode.
	 */
	protected Activity mHostActivity;
	
	/**
	 * One listener serves the back, share, feedback and transparent help buttons, dispatching on
	 * the view id; ids not in the switch are ignored.
	 */
	private View.OnClickListener mTitleBarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case ID_4_BTN_BACK:
				onGoBack();
				break;
			case ID_4_BTN_SHARE:
				jumpShare();
				break;
			case ID_4_BTN_FEEDBACK:
				jumpFeedBack();
				break;
			case ID_5_BTN_HELP_BT:
				jumpHelp();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * fromToolbox selects hosted loading: false looks up a packaged drawable, true reads a file
	 * from the plugin folder.
	 */
	protected final Drawable decodeBitmap(Context context, boolean fromToolbox,
			String imageFileName) {
		Drawable d = null;
		if (! fromToolbox) {
			// Strips the extension so the name matches a drawable field, e.g. titlebar_back.png
			// becomes titlebar_back; a name without a dot makes lastIndexOf return -1 and
			// substring throw.
			String name = imageFileName.substring(0, imageFileName.lastIndexOf("."));
			// If the lookup fails, ResourceIdHelper returns -1, and getDrawable then throws
			// Resources.NotFoundException.
			d = context.getResources().getDrawable(ResourceIdHelper.getResourceId(context, "drawable", name));
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// Plugin images are always loaded from the xhdpi folder and scaled to the device density
			int density = dm.densityDpi;
			String fileDir = "drawable-xhdpi";
			String localFullName = context.getFilesDir().getAbsolutePath();
			BitmapDrawable bd = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(localFullName + "/" + getPluginApkname() + "/res/" + fileDir + "/" + imageFileName));
			d = bd;
			// Integer math against DENSITY_HIGH (240): a bitmap density of 320 on a 480 dpi screen
			// gives 320 * 480 / 240 = 640 as the target density.
			int targetDensity = bd.getBitmap().getDensity() * density / DisplayMetrics.DENSITY_HIGH;
			bd.setTargetDensity(targetDensity);
		}
		return d;
	}
	/////////////////////// For titlebar visual components related codes END /////////////////////////////

	protected boolean mIsLangChinese;
	
	public void setActivity(Activity activity) {
		mHostActivity = activity;
	}
	
	protected LinearLayout mContainer;
	
	public abstract String getPluginApkname();
	
	/**
	 * Finishes the host activity, which in standalone mode is this one.
	 */
	public final void onGoBack() {
		mHostActivity.finish();
	}

	public final void jumpFeedBack() {
		// Index 5 of getStringArray must hold a URI; it is opened with ACTION_VIEW.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringArray()[5]));
		mHostActivity.startActivity(it);
	}

	public final void jumpShare() {
		// Plain-text share: index 3 is the subject and index 4 the body; the system resolves which
		// app receives it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, getStringArray()[3]);
		intent.putExtra(Intent.EXTRA_TEXT, getStringArray()[4]);
		mHostActivity.startActivity(intent);
	}

	public final void jumpHelp() {
		Display display;
		// Hosted mode reads the display through mHostActivity, the activity that shows the
		// content; standalone mode uses this activity's own window manager.
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
		int width = display.getWidth();
		int height = display.getHeight();
		Intent intent = new Intent();
		// Help is reached by broadcast rather than startActivity, carrying the title (index 0),
		// help text (1), description (2) and the screen size in pixels.
		intent.setAction("tooxbox.action.JUMP_HELP");
		intent.putExtra("helpText", getStringArray()[1]);
		intent.putExtra("appName", getStringArray()[0]);
		intent.putExtra("appDescribe", getStringArray()[2]);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		mHostActivity.sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a saved Bundle the flag keeps its current value, which is false unless a
		// subclass changed it.
		if (savedInstanceState != null) {
			mStartFromToolbox = savedInstanceState.getBoolean(EXTRA_START_FROM_TOOLBOX, false);
		}
		// Only the language code is compared, so every Chinese locale variant counts.
		mIsLangChinese = (Locale.getDefault().getLanguage().equals("zh"));
		
		// In hosted mode, mHostActivity is not replaced and super.onCreate is not called, so
		// setActivity must run first or setContentView is called on null.
		if (! mStartFromToolbox) {
			mHostActivity = this;
			super.onCreate(savedInstanceState);
		}
		// The content goes into the host's window before the subclass hook runs, so pluginOnCreate
		// sees the views already in place.
		mHostActivity.setContentView(getContentView());

		pluginOnCreate();
	}

	protected View getContentView() {

		// The container is created once and reused, but each call appends another title bar and
		// body, so calling this again stacks duplicates.
		if (mContainer == null) {
			mContainer = new LinearLayout(mHostActivity);
		}
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mContainer.setLayoutParams(lp1);
		mContainer.setBackgroundColor(SCREEN_BACKGROUND);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.addView(getLayoutTitleBar());
		mContainer.addView(getLayoutBody());
		return mContainer;
	}
	
	public abstract String[] getStringArray();
	
	public abstract View getLayoutBody();
	
    /**
     * Sizes are scaled from a 450 x 800 reference screen; e.g. a 900 x 1600 display gives a 1600 *
     * 65 / 800 = 130 px bar and a 900 * 50 / 450 = 100 px back button.
     */
    protected View getLayoutTitleBar() {
    	Display display;
		if (mStartFromToolbox) {
			display = mHostActivity.getWindowManager().getDefaultDisplay();
		} else {
			display = getWindowManager().getDefaultDisplay();
		}
    	int width = display.getWidth();
		int height = display.getHeight();
        RelativeLayout layoutTitleBar = new RelativeLayout(mHostActivity);
        ViewGroup.LayoutParams lpLayoutTitleBar = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                height * 65 / 800);
        layoutTitleBar.setLayoutParams(lpLayoutTitleBar);
        layoutTitleBar.setBackgroundColor(TITLEBAR_BACKGROUND);

        /////////////////// Layout Title Bar's items BEGIN //////////////////////
        // Back button
        ImageView titleBarBtnBack = new ImageView(mHostActivity);
        titleBarBtnBack.setId(ID_4_BTN_BACK);
        titleBarBtnBack.setOnClickListener(mTitleBarOnClickListener);
        titleBarBtnBack.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_BACK));
        RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(width * 50 / 450, height * 38 / 800);
        lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpBtnBack.leftMargin = width * 12 / 450;
        titleBarBtnBack.setLayoutParams(lpBtnBack);
        
        // Title bar line separtor 1
        ImageView titleBarLineSepartor1 = new ImageView(mHostActivity);
        titleBarLineSepartor1.setId(ID_5_BTN_HELP_BT);
        titleBarLineSepartor1.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
        RelativeLayout.LayoutParams titleBarLineSepartor1Ly = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH, height * 45 / 800));
        titleBarLineSepartor1Ly.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Placed right of the back button, which is why the back button's id is set before this
        // rule is added.
        titleBarLineSepartor1Ly.addRule(RelativeLayout.RIGHT_OF, ID_4_BTN_BACK);
        titleBarLineSepartor1Ly.leftMargin = width * 12 / 450;
        titleBarLineSepartor1Ly.rightMargin = width * 12 / 450;
        titleBarLineSepartor1.setLayoutParams(titleBarLineSepartor1Ly);

        // Title bar text
        TextView titleBarText = new TextView(mHostActivity);
        
        titleBarText.setTextColor(TITLEBAR_TEXT_COLOR);
        titleBarText.setText(getStringArray()[0]);
        // setTextSize(float) takes scaled pixels, so the title follows the user's font scale
        // rather than the screen ratios.
        titleBarText.setTextSize(TITLEBAR_TEXT_SIZE);
        RelativeLayout.LayoutParams lpTitleBarText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitleBarText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lpTitleBarText.addRule(RelativeLayout.RIGHT_OF, ID_5_BTN_HELP_BT);
        titleBarText.setLayoutParams(lpTitleBarText);
        
        ImageView titleBarLineSepartor2 = new ImageView(mHostActivity);
        titleBarLineSepartor2.setBackgroundColor(TITLEBAR_LINE_SEPARTOR_COLOR);
        ViewGroup.LayoutParams lpLineSepartor2 = new ViewGroup.LayoutParams(TITLEBAR_LINE_SEPARTOR_WIDTH, height * 45 / 800);
        titleBarLineSepartor2.setLayoutParams(lpLineSepartor2);

        // Help btn
        ImageView titleBarBtnHelp = new ImageView(mHostActivity);
        // No click listener is attached to this icon; help clicks arrive through the transparent
        // helpBt instead.
        titleBarBtnHelp.setId(ID_4_BTN_HELP);
        titleBarBtnHelp.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_HELP));
        // LinearLayout params, because these icons live in btnContainer rather than directly in
        // the RelativeLayout.
        LinearLayout.LayoutParams lpBtnHelp = new LinearLayout.LayoutParams(
                width * 18 / 450,
                height * 26 / 800);
        lpBtnHelp.leftMargin = width * 12 / 450;
        lpBtnHelp.rightMargin = width * 12 / 450;
        titleBarBtnHelp.setLayoutParams(lpBtnHelp);
        
        // Share btn
        ImageView titleBarBtnShare = new ImageView(mHostActivity);
        titleBarBtnShare.setId(ID_4_BTN_SHARE);
        titleBarBtnShare.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_SHARE));
        LinearLayout.LayoutParams lpBtnShare = new LinearLayout.LayoutParams(
                width * 26 / 450,
                height * 26 / 800);
        lpBtnShare.leftMargin = width * 12 / 450;
        lpBtnShare.rightMargin = width * 12 / 450;
        titleBarBtnShare.setLayoutParams(lpBtnShare);
        titleBarBtnShare.setOnClickListener(mTitleBarOnClickListener);
        
        // Feedback btn
        ImageView titleBarBtnFeedback = new ImageView(mHostActivity);
        titleBarBtnFeedback.setId(ID_4_BTN_FEEDBACK);
        titleBarBtnFeedback.setBackgroundDrawable(decodeBitmap(mHostActivity, mStartFromToolbox, TITLEBAR_IMG_FEEDBACK));
        LinearLayout.LayoutParams lpBtnFeedback = new LinearLayout.LayoutParams(
                width * 26 / 450,
                height * 26 / 800);
        lpBtnFeedback.leftMargin = width * 12 / 450;
        lpBtnFeedback.rightMargin = width * 12 / 450;
        titleBarBtnFeedback.setLayoutParams(lpBtnFeedback);
        titleBarBtnFeedback.setOnClickListener(mTitleBarOnClickListener);

        // Button transparent and located on most right of the title bar
        Button helpBt = new Button(mHostActivity);
        helpBt.setId(ID_5_BTN_HELP_BT);
        // Alpha 0 hides the default button background while the button stays clickable, so it acts
        // as an invisible hit area at the right edge.
        helpBt.getBackground().setAlpha(0);
        RelativeLayout.LayoutParams helpBtLp = new RelativeLayout.LayoutParams(width * 45 / 450, height * 55 / 800);
        helpBtLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        helpBtLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        helpBt.setLayoutParams(helpBtLp);
        helpBt.setOnClickListener(mTitleBarOnClickListener);

        LinearLayout.LayoutParams lpBtnContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout btnContainer = new LinearLayout(mHostActivity);
        // Right gravity packs the separator, share, feedback and help icons against the right edge
        // in the order they are added below.
        btnContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        btnContainer.setLayoutParams(lpBtnContainer);
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);
        
        btnContainer.addView(titleBarLineSepartor2);

        btnContainer.addView(titleBarBtnShare);
        btnContainer.addView(titleBarBtnFeedback);
        btnContainer.addView(titleBarBtnHelp);
        
        // helpBt is added first, so the later btnContainer is drawn on top of it.
        layoutTitleBar.addView(helpBt);
        layoutTitleBar.addView(titleBarBtnBack);
        layoutTitleBar.addView(titleBarLineSepartor1);
        layoutTitleBar.addView(titleBarText);
        layoutTitleBar.addView(btnContainer);
        ///////////////// Layout Title Bar's items END /////////////////
        
        return layoutTitleBar;
    }
    
	public abstract void pluginOnPause();
	
	public abstract void pluginOnResume();
	
	@Override
	public void onResume() {
		// The plugin hook runs before super.onResume; in hosted mode only the hook runs.
		pluginOnResume();
		if (! mStartFromToolbox) {
			super.onResume();
		}
	}
	
	public abstract void pluginOnCreate();
	
	@Override
	public void onPause() {
		// As in onResume, the hook runs first and super.onPause only in standalone mode.
		pluginOnPause();
		if (! mStartFromToolbox) {
			super.onPause();
		}
	}
}
