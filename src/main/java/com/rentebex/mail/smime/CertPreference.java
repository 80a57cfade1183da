/*
 * Settings row for one certificate: it holds a title, summary and signal flag, and on each bind
 * applies the title and summary and shows or hides the signal image before the base Preference
 * binds the row, so the base class sees the current values. getCertName returns the title, so the
 * shown title doubles as the certificate name.
 */
package com.rentebex.mail.smime;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.rentebex.mail.R;

public class CertPreference extends Preference{
	private Context context;
	private ImageView signalView;
	private String title;
	private String summary;
	private boolean signalShown;
	
	CertPreference(Context ctx) {
		super(ctx);
		this.context=ctx;
		setWidgetLayoutResource(R.layout.preference_widget_cert_item);
	}

	CertPreference(Context ctx, String title, String summary, boolean signalShown) {
		super(ctx);
		setWidgetLayoutResource(R.layout.preference_widget_cert_item);
		this.title=title;
		this.summary=summary;
		this.signalShown=signalShown;
	}
	public String getCertName() {
		return title;
	}
	
	public boolean isSignalShown() {
		return signalShown;
	}
	
	@Override
	protected void onBindView(View view) {
		setTitle(title);
		signalView=(ImageView)view.findViewById(R.id.signal);
		// The widget layout must contain an ImageView with id signal, or findViewById returns null
		// here.
		if(signalShown){
			signalView.setVisibility(View.VISIBLE);
		} else {
			signalView.setVisibility(View.GONE);
		}
		setSummary(summary);
		super.onBindView(view);
	}
}
