package com.garrenex.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

/**
 * Picks the date of birth on the register form and writes it into Register.etDob as M/D/YYYY.
 */
public class CalendarDialog extends Dialog {

	public CalendarDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Date of birth");
		setContentView(R.layout.calendardialog);
		final DatePicker picker = (DatePicker) findViewById(R.id.datePicker);
		findViewById(R.id.dateSet).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Register.etDob.setText((picker.getMonth() + 1) + "/" + picker.getDayOfMonth() + "/" + picker.getYear());
				dismiss();
			}
		});
	}
}
