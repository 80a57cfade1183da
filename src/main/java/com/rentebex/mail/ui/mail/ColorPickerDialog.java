/*
 * Dialog for editing two colors, a background and a text color, one at a time, using either three
 * RGB seek bars or a color circle. applyColor keeps the bars, labels, preview swatch and circle in
 * step, and stores the color into whichever target mode selects. The mode button switches the
 * target and reloads that target's stored color; the conversion button swaps panels. OK hands both
 * colors to the ValuesListener, and Reset restores a white background with black text.
 */
package com.rentebex.mail.ui.mail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.calendar.ColorChangeListenerAdapter;
import com.rentebex.mail.ui.calendar.ColorPickerCircleView;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * One listener instance is shared by all three seek bars.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new ColorSeekBarListener(this);
	
	private ValuesListener listener;
	
	/**
	 * Two-stop ARGB gradients, from a lighter tint to the full channel color, used as backgrounds
	 * for the channel icons.
	 */
	private final static int [] RED_GRADIENT = new int [] { 0xFFFF6666, 0xFFFF0000 };
	private final static int [] GREEN_GRADIENT = new int [] { 0xFF66FF66, 0xFF00FF00 };
	private final static int [] BLUE_GRADIENT = new int [] { 0xFF6666FF, 0xFF0000FF };

	private ColorPickerCircleView colorCircle;
	
	/**
	 * The two colors being edited; OK reports both, whichever one is currently selected.
	 */
	private int backgroundColor;
	private int textColor;
	
	/**
	 * Read by applyColor to decide which stored color receives a new value; setMode changes it.
	 */
	private int mode = 0;

	private Button okButton;
	private Button cancelButton;
	private Button resetButton;
	private ImageButton modeButton;
	
	private ImageView conversionButton;
	
	//konverter mode
	private static final int TYPE_SEEKBAR_MODE = 10;
	private static final int TYPE_CIRCLE_MODE = 20;
	
	/**
	 * onCreate never calls setPanelMode, so the initial visibility of the two layouts comes from
	 * the layout resource.
	 */
	private int panelMode = TYPE_SEEKBAR_MODE;
	
	//0 backgrouns
	//1 text/edit color mode
	
	private LinearLayout circleLayout;
	private RelativeLayout seekBarLayout;
	

	SeekBar redSeekBar;
	SeekBar greenSeekBar;
	SeekBar blueSeekBar;
	private TextView redText;
	private TextView greenText;
	private TextView blueText;
	private TextView colorPreview;
	/**
	 * Stays 0 until applyColor first runs, so bindCircle and bindViews start the circle and swatch
	 * with color 0.
	 */
	int currentColor;
	
	/**
	 * Only stores values; views are found in onCreate, so applyColor or setMode must not run
	 * before the dialog is created.
	 */
	public ColorPickerDialog(Context context, int bgColor, int txtColor, ValuesListener listener) {
		super(context);
		this.listener = listener;
		this.backgroundColor = bgColor;
		this.textColor = txtColor;
	}	
	
	/**
	 * Updates the fields only; the views change on the next setMode or applyColor.
	 */
	public void setColors(int bgColor, int txtColor) {
		this.backgroundColor = bgColor;
		this.textColor = txtColor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.colorpicker_for_webview_view);
		
		okButton = (Button)findViewById(R.id.ColorPicker_OK);
		cancelButton = (Button)findViewById(R.id.ColorPicker_Cancel);
		resetButton = (Button)findViewById(R.id.ColorPicker_Reset);
		conversionButton = (ImageView)findViewById(R.id.ColorPicker_Conversion);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		conversionButton.setOnClickListener(this);
		
		circleLayout = (LinearLayout)findViewById(R.id.ColorPicker_Layout_Circle);
		seekBarLayout = (RelativeLayout)findViewById(R.id.ColorPicker_layout_Seekbar);
		
		// Both bind steps must finish first, because setMode needs modeButton and colorCircle and
		// applyColor needs the seek bars and labels.
		bindCircle();
		bindViews();
		
		setMode(0);
		applyColor(backgroundColor);
	}

	private void bindViews() {
		redSeekBar = (SeekBar)findViewById(R.id.SeekBar_RED);
		greenSeekBar = (SeekBar)findViewById(R.id.SeekBar_GREEN);
		blueSeekBar = (SeekBar)findViewById(R.id.SeekBar_BLUE);
		
		redText = (TextView)findViewById(R.id.TextView_RED);
		greenText = (TextView)findViewById(R.id.TextView_GREEN);
		blueText = (TextView)findViewById(R.id.TextView_BLUE);
		
		
		redSeekBar.setOnSeekBarChangeListener(seekListener);
		greenSeekBar.setOnSeekBarChangeListener(seekListener);
		blueSeekBar.setOnSeekBarChangeListener(seekListener);
		
		View v = findViewById(R.id.Icon_Red);
		v.setBackgroundDrawable(createGradientBackground(RED_GRADIENT));

		v = findViewById(R.id.Icon_Green);
		v.setBackgroundDrawable(createGradientBackground(GREEN_GRADIENT));

		v = findViewById(R.id.Icon_Blue);
		v.setBackgroundDrawable(createGradientBackground(BLUE_GRADIENT));
		
		colorPreview = (TextView)findViewById(R.id.View_Color);
		colorPreview.setBackgroundDrawable(createSwatch(currentColor));
		
		modeButton = (ImageButton)findViewById(R.id.change_picker);
		modeButton.setOnClickListener(this);
	}
	
	private void bindCircle() {
		colorCircle = (ColorPickerCircleView)findViewById(R.id.ColorPickerCircle);
		
		colorCircle.setColorChangeListener(new ColorChangeListenerAdapter(this));
		colorCircle.setColor(currentColor);
	}
	
	/**
	 * Solid rectangle filled with the color and outlined with a 4-pixel white stroke.
	 */
	public GradientDrawable createSwatch(int targetColor) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(targetColor);
		d.setStroke(4, Color.WHITE);
		d.setShape(GradientDrawable.RECTANGLE);
		return d;
	}

	/**
	 * Splits the color into 0–255 channels for the bars and labels. For example, 0xFF3366CC gives
	 * red 51, green 102 and blue 204.
	 */
	public final void applyColor(int newColor) {
		redSeekBar.setProgress(Color.red(newColor));
		greenSeekBar.setProgress(Color.green(newColor));
		blueSeekBar.setProgress(Color.blue(newColor));
		
		redText.setText(Integer.toString(Color.red(newColor)));
		greenText.setText(Integer.toString(Color.green(newColor)));
		blueText.setText(Integer.toString(Color.blue(newColor)));
		
		// Any mode value other than 0 or 1 leaves both stored colors unchanged.
		if(mode==0) {
			backgroundColor = newColor;
		}
		else if(mode==1) {
			textColor = newColor;
		}
		
		// currentColor follows the last applied color in either mode. The preview always shows the
		// background as its fill and the text color as its text, so both stay visible together.
		this.currentColor = newColor;
		
		
		//set main colors
		colorPreview.setBackgroundDrawable(createSwatch(this.backgroundColor));
		colorPreview.setTextColor(textColor);
		
		//circle panel
		colorCircle.updateColor(currentColor);
	}

	/**
	 * Only modes 0 and 1 update the button drawable and reload a color; any other value just sets
	 * the field.
	 */
	private void setMode(int newMode) {
		this.mode = newMode;
		
		switch(mode) {
		
			case 0:
				modeButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.color_picker_selector_for_webview));
				
				//restore previous selected color
				applyColor(backgroundColor);
				colorCircle.setColor(backgroundColor);
				break;
				
			case 1:
				modeButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.color_picker_selector_text_for_webview));
				
				//restore text color
				applyColor(textColor);
				colorCircle.setColor(textColor);
				break;
		}
		
	}
	
	/**
	 * panelMode is recorded even for an unknown argument, in which case neither layout changes.
	 */
	private void setPanelMode(int mode) {
		
		switch(mode) {
			case TYPE_SEEKBAR_MODE:
				circleLayout.setVisibility(View.GONE);
				seekBarLayout.setVisibility(View.VISIBLE);
				break;
				
			case TYPE_CIRCLE_MODE:
				circleLayout.setVisibility(View.VISIBLE);
				seekBarLayout.setVisibility(View.GONE);
				
				//update
				if(this.mode==0) {
					colorCircle.setColor(backgroundColor);
				}
				else if(this.mode==1) {
					colorCircle.setColor(textColor);
				}
				
				break;
		}
		
		this.panelMode = mode;
	}
	

	@Override
	public void onClick(View v) {
		// Cancel dismisses without calling the listener, but any edits stay in this dialog's
		// fields.
		if(v.equals(okButton)) {
			listener.onValuesChanged(this.backgroundColor, this.textColor);
			dismiss();
		}
		else if(v.equals(cancelButton)) {
			dismiss();
		}
		else if(v.equals(resetButton)) {
			// Reset also returns to background mode and the seek-bar panel.
			setColors(0xffffffff, 0xff000000);
			setMode(0);
			applyColor(0xffffffff);
			setPanelMode(TYPE_SEEKBAR_MODE);
			
		}
		else if(v.equals(modeButton)) {
			
			// Toggles the target between background (0) and text (1).
			if(mode==0) {
				setMode(1);
			}
			else if(mode==1){
				setMode(0);
			}
		}
		else if(v.equals(conversionButton)) {
			if(panelMode==TYPE_CIRCLE_MODE) {
				setPanelMode(TYPE_SEEKBAR_MODE);
			}
			else if(panelMode==TYPE_SEEKBAR_MODE) {
				setPanelMode(TYPE_CIRCLE_MODE);
			}
		}
		
	}
	
	/**
	 * The eight values are x/y radius pairs for the four corners, so each corner gets a 5-pixel
	 * radius.
	 */
	public static Drawable createGradientBackground(int[] colors) {
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		float r = 5.0f;
		d.setCornerRadii(new float[] {
			r, r, r, r, r, r, r, r
		});
		return d;
	}

}
