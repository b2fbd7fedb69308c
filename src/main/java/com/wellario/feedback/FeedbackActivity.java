/*
 * Builds the form at runtime from the intent's extras and mails the answers through a chooser.
 * onCreate adds the header image, then one label and one input per parcelled field, keeping the
 * inputs in the same order as the fields. submit can then pair them by index, check the required
 * ones and join them into a mail body. It addresses an ACTION_SEND intent to the page's address
 * and closes the form.
 */
package com.wellario.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.Field;
import com.wellario.seattleclouds.R;

import java.util.ArrayList;

/** The feedback form: a labelled input per field, sent by mail to the page's address. */
public class FeedbackActivity extends Activity {
	private static final String TAG = "FeedbackActivity";
	private ArrayList<Field> fields;
	/**
	 * One input per field, added in onCreate in field order; submit relies on both lists having
	 * the same length and order.
	 */
	private ArrayList<EditText> inputs = new ArrayList<EditText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can hand this same Bundle to submit, which reads the
		// address, subject and confirmation text from it.
		final Bundle extras = getIntent().getExtras();
		fields = extras.getParcelableArrayList("feedbackfields");
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		ImageView header = new ImageView(this);
		// The header name is resolved inside the current app's folder by App.getDrawable.
		header.setImageDrawable(App.getDrawable(extras.getString("headerimage")));
		form.addView(header);
		for (Field field : fields) {
			TextView label = new TextView(this);
			label.setText(field.getFieldLabel());
			form.addView(label);
			EditText input = new EditText(this);
			form.addView(input);
			inputs.add(input);
		}
		Button submit = new Button(this);
		submit.setText(extras.getString("submitbutton"));
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit(extras);
			}
		});
		form.addView(submit);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(form);
		setContentView(scroll);
	}

	private void submit(Bundle extras) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			String value = inputs.get(i).getText().toString();
			// A field is required only when its flag equals yes in any case; an answer of only
			// spaces counts as empty, and the first such field stops the whole submission with a
			// toast formatted with that field's label.
			if ("yes".equalsIgnoreCase(field.getFieldRequired()) && value.trim().length() == 0) {
				Toast.makeText(this, getString(R.string.field_required, field.getFieldLabel()), Toast.LENGTH_LONG).show();
				return;
			}
			// Example: fields Name and Comment answered Ann and Fine give the body "Name:
			// Ann\nComment: Fine\n".
			text.append(field.getFieldLabel()).append(": ").append(value).append("\n");
		}
		Log.v(TAG, "Sending feedback to " + extras.getString("sendtoaddress"));
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { extras.getString("sendtoaddress") });
		// The page id doubles as the mail subject.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, extras.getString("pageid"));
		emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		// The confirmation toast and finish run as soon as the chooser is started, whether or not
		// a mail is then sent.
		Toast.makeText(this, extras.getString("confirmmessage"), Toast.LENGTH_LONG).show();
		finish();
	}
}
