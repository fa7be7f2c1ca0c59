/*
 * Shows the user's profile from the "abc" preferences file, lets the user make some fields
 * editable, and posts the changes to the update endpoint. onCreate finds the views through
 * setfont, fills the fields from stored values and wires the three controls. Submit runs
 * validation, which calls sendRequest only when every check passes. The reply goes to
 * updateProfile, which on code "1" writes the checked values back to the same preferences and
 * closes the screen. The name1, contact1, email1 and branch1 fields carry the trimmed input from
 * validation to the request parameters and to the saved preferences.
 */
package com.lorbera.orchid.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Constant.ConstantUrl;
import com.lorbera.orchid.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile_Activity extends AppCompatActivity {
	Context context = this;
	EditText edtname, edtcontact,edtemail,edtbranch;
	TextView texthome,txtback,txtedit,txt;
	Button btnsubmit;
	ProgressDialog progressDialog;
	/**
	 * Trimmed input set by validation and read later by getParams and updateProfile, so they hold
	 * meaningful values only after a submit press.
	 */
	String email1, name1, contact1,branch1;
	// One queue serves every submit of the screen and is stopped in onDestroy.
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		requestQueue = Volley.newRequestQueue(this);
		// setfont assigns every view field, so it has to follow setContentView and come before the
		// setText calls below, which would otherwise hit null fields.
		setfont();
		// Missing keys fall back to an empty string, so a first launch shows blank fields instead
		// of failing.
		SharedPreferences sharedPreferences=getSharedPreferences("abc",MODE_PRIVATE);
		String name=sharedPreferences.getString("name", "");
		String email=sharedPreferences.getString("email", "");
		String contact=sharedPreferences.getString("mobile", "");
		String branch=sharedPreferences.getString("branch", "");
		edtname.setText(name);
		edtemail.setText(email);
		edtcontact.setText(contact);
		edtbranch.setText(branch);

		txtback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Enables name, email and contact and reveals submit; branch is never enabled here, so
		// validation reads the value loaded from preferences.
		txtedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnsubmit.setVisibility(View.VISIBLE);
				edtname.setEnabled(true);
				edtemail.setEnabled(true);
				edtcontact.setEnabled(true);
			}
		});

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				validation();
			}
		});
	}

	private void setfont() {
		Typeface type1 = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
		Typeface type = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		Typeface type2 = Typeface.createFromAsset(context.getAssets(), "Helvetica Bold.ttf");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Wait");
		edtname = findViewById(R.id.edtname);
		edtcontact = findViewById(R.id.edtcontact);
		edtemail = findViewById(R.id.edtemail);
		edtbranch = findViewById(R.id.edtbranch);
		texthome = findViewById(R.id.texthome);
		txtback= findViewById(R.id.txtback);
		txtedit= findViewById(R.id.txtedit);
		txt= findViewById(R.id.txt);
		txt.setVisibility(View.GONE);
		txtedit.setVisibility(View.VISIBLE);
		txtback.setVisibility(View.VISIBLE);
		btnsubmit= findViewById(R.id.btnsubmit);
		texthome.setText("My Profile");
		texthome.setTypeface(type2);
		txtback.setTypeface(type);
		edtname.setTypeface(type1);
		edtemail.setTypeface(type1);
		edtcontact.setTypeface(type1);
		edtbranch.setTypeface(type1);
		btnsubmit.setTypeface(type1);
		txtedit.setTypeface(type1);

	}

	/**
	 * Checks name, then contact, then email, and stops at the first failure, which gets focus and
	 * an error; only one error appears per press. Branch is trimmed but not checked.
	 */
	private void validation() {
		name1 = edtname.getText().toString().trim();
		contact1 = edtcontact.getText().toString().trim();
		email1 = edtemail.getText().toString().trim();
		branch1 = edtbranch.getText().toString().trim();



		if (name1.length() == 0) {
			edtname.requestFocus();
			edtname.setError("Enter Name");
		} else if (contact1.length() == 0 || contact1.length() < 10) {
			edtcontact.requestFocus();
			edtcontact.setError("Must be 10 digits");
		} else if (email1.length() == 0) {
			edtemail.requestFocus();
			edtemail.setError("Enter Email Id");
		} else {
			sendRequest();
		}

	}

	public void sendRequest() {
		progressDialog.show();
		SharedPreferences sharedPreferences=getSharedPreferences("abc",MODE_PRIVATE);
		// The stored user id identifies whose profile is updated; if it is absent, an empty string
		// is posted.
		final String id=sharedPreferences.getString("user_id", "");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ConstantUrl.update_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						updateProfile(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(MyProfile_Activity.this, error.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}) {

			// Volley calls this while building the POST body, so it reads the fields validation
			// set just before; branch1 is not among the parameters.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", name1);
				params.put("mobile", contact1);
				params.put("email", email1);
				params.put("user_id", id);
				return params;

			}
		};

		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen is destroyed, so requests still queued are
		// not processed afterwards.
		requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * Expects JSON with code and message; only code "1" counts as success, and any other code
	 * shows the message and leaves the screen open for another try.
	 */
	private void updateProfile(String res) {

		try {
			JSONObject jObject = new JSONObject(res);
			String code = jObject.getString("code");
			String status = jObject.getString("message");
			if (code .equals("1")) {
				SharedPreferences sharedPreferences=getSharedPreferences("abc",MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("name",name1);
				editor.putString("mobile",contact1);
				editor.putString("email",email1);
				editor.putString("branch",branch1);
				// commit writes synchronously, so the new values are stored before finish closes
				// the screen and the next onCreate reads them.
				editor.commit();
				Toast.makeText(MyProfile_Activity.this,"Profile updated successfully",Toast.LENGTH_LONG).show();
				finish();

			}else {
				Toast.makeText(MyProfile_Activity.this,status,Toast.LENGTH_LONG).show();

			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Reached after both branches and after a parse failure, so the dialog is dismissed on
		// every path through this method.
		progressDialog.dismiss();
	}
}
