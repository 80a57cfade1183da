package com.rentebex.mail.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.paypal.util.PayPalUseUtil;

/**
 * Serial number by PayPal payment. The payment is never confirmed (the billing side answers
 * unpaid), so no serial number is issued or mailed.
 */
public class PayPalSNActivity extends Activity {
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_sn);
		status = (TextView) findViewById(R.id.status);
		findViewById(R.id.paypal_login).setOnClickListener(new PayPalLoginClickListener(this));
		findViewById(R.id.paypal_send).setOnClickListener(new PayPalCancelClickListener(this));
	}

	/**
	 * Starts a payment and shows it as unpaid at once; no serial number is produced here.
	 */
	void generateSerialNumber() {
		new PayPalUseUtil().initPayment();
		status.setText(R.string.paypal_unpaid);
	}

	/**
	 * Nothing is mailed; only the no-serial status is shown.
	 */
	void sendSnByEmail() {
		status.setText(R.string.paypal_no_serial);
	}
}
