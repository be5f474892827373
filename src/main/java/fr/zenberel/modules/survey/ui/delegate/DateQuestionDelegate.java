/*
 * Makes a date answer out of the number field's layout. The field can't be typed into; a tap opens
 * a date picker, and the picked date is written into the field, so the answer is read the same way
 * as any text typed there.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date field: a tap opens a date picker, and the date chosen is the answer, as yyyy-MM-dd.
 */
class DateQuestionDelegate extends NumberQuestionDelegate {

	DateQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate owner){
		super(screen, option, owner);
	}

	@Override
	public View buildView(ViewGroup parent) {
		// The parent builds and wires the shared text input layout; only its behaviour changes
		// here.
		View view=super.buildView(parent);
		final TextView field=view.findViewById(R.id.text_input_text);
		// Without focus the soft keyboard never opens, so a tap reaches the click listener and
		// free typing can't put in a badly shaped date.
		field.setFocusable(false);
		field.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh calendar on each tap, so the picker always opens on today and not on the
				// date chosen before.
				Calendar today=Calendar.getInstance();
				new DatePickerDialog(field.getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int day) {
						// DatePicker months start at 0, so month 0 is written as 01. Locale.US
						// keeps the digits ASCII whatever the device locale, and the padding keeps
						// the width fixed, as in a zero-padded four-digit year, two-digit month
						// and two-digit day.
						field.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		return view;
	}
}
