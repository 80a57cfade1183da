/*
 * Dialog for entering a whole number within a minimum and maximum, either by typing or with up and
 * down buttons that wrap at the bounds. The constructor inflates the layout, wires all four
 * buttons to this single onClick and seeds the field. setMinValue and setMaxValue adjust the
 * bounds afterwards. OK reports the value through the LockTimeCallback only when it lies in range,
 * and it dismisses the dialog only in that case.
 */
package com.rentebex.mail.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.rentebex.mail.R;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {
	private LockTimeCallback listener;
	private int minValue = 0;
	int maxValue = 60;

	EditText input;
	private ImageButton upButton;
	private ImageButton downButton;
	private Button okButton;
	private Button cancelButton;
	
	public NumberPickerDialog(Context context , int curvalue){
		super(context);
		this.setTitle(R.string.lock_prefers_lock_time_dlg_title);
		this.setContentView(R.layout.number_picker_pref);
		
		input = (EditText)this.findViewById(R.id.numbers);
		input.addTextChangedListener(new NumberTextWatcher(this));
		
		upButton = (ImageButton)this.findViewById(R.id.number_up);
		downButton = (ImageButton)this.findViewById(R.id.number_down);
		okButton = (Button)this.findViewById(R.id.number_ok);
		cancelButton = (Button)this.findViewById(R.id.number_cancel);
		
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// A current value of zero or below is shown as 0, whatever the minimum is.
		if(curvalue > 0){
			input.setText(Integer.toString(curvalue));
		}else{
			input.setText(Integer.toString(0));
		}
		
		// Places the cursor after the seeded digits.
		input.setSelection(input.getText().toString().length());
	}
	
	public void setListener(LockTimeCallback listener){
		this.listener = listener;
	}
	
	/**
	 * A negative bound is ignored and the previous value kept. The minimum and maximum are not
	 * checked against each other.
	 */
	public void setMinValue(int min){
		if(min >= 0){
			minValue = min;
		}
	}
	
	public void setMaxValue(int max){
		if(max >= 0){
			maxValue = max;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(okButton)){
			// OK does nothing while the field is empty.
			if(this.input != null && this.input.getText().toString().length() > 0){
				int value = Integer.parseInt(input.getText().toString());
				// An out-of-range value leaves the dialog open with no message, so the user has to
				// correct it.
				if(value >= this.minValue && value <= this.maxValue){
					if( listener != null ){
						listener.onTimeSelected(value);
					}		
					this.dismiss();
				}			
			}
		}else if(v.equals(cancelButton)){
			this.dismiss();
		}else{
			// Anything other than OK or Cancel is treated as the up or down button.
			if(input != null){
				int value = 0;
				if(input.getText().toString().length() > 0) {
					value = Integer.parseInt(input.getText().toString());
					// up/down wrap around between the bounds
					if (v.equals(upButton)) {
						value += 1;
						if (value > this.maxValue) {
							value = this.minValue;
						}
					} else if (v.equals(downButton)){
						value -= 1;
						if (value < this.minValue) {
							value = this.maxValue;
						}
					}
				} else if (v.equals(upButton)) {
					value = this.minValue;
				} else if (v.equals(downButton)){
					value = this.maxValue;
				}
				// Rewriting the text also notifies the NumberTextWatcher, and the cursor is then
				// moved to the end of the new digits.
				input.setText(Integer.toString(value));
				input.setSelection(Integer.toString(value).length());
			}
		}
	}
}
