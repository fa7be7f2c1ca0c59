/*
 * Lists the parent records returned for the stored user and filters them as the user types.
 * onResume calls getParentList each time the screen comes into view, and that method posts the
 * user id. getList parses the reply into Settergetter objects, replaces parentList and installs a
 * new ParentAdapter. The search watcher filters parentList by name, city or mobile and passes the
 * result to the adapter through setFilter. parentList is the full set shared by the response
 * handler and the filter, and list holds the latest filtered subset.
 */
package com.lorbera.orchid.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Adapter.ParentAdapter;
import com.lorbera.orchid.Constant.ConstantUrl;
import com.lorbera.orchid.R;
import com.lorbera.orchid.SetterGetter.Settergetter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentDetails extends AppCompatActivity {
	Context context=this;
	Typeface type2,type1,type;
	ListView lstparent;
	/**
	 * parentList holds the full server result and list holds the subset from the last search;
	 * setFont creates both as empty lists.
	 */
	List<Settergetter> parentList,list;
	ParentAdapter parentAdapter;
	EditText edtsearch;
	TextView txtback,texthome;
	ProgressDialog progressDialog;
	// One queue serves every request of the screen and is stopped in onDestroy.
	RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_parent_details);
		// Finds the views, so it must run after setContentView and before search, which attaches
		// its listener to edtsearch.
		setFont();
		txtback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();

			}
		});
		search(edtsearch);
	}

	void search(EditText etsearch) {

		etsearch.addTextChangedListener(new TextWatcher() {
			// filters the list with the current search input
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {

				// Typing before the first successful reply is ignored, because the adapter only
				// exists once getList has parsed a list.
				if (parentAdapter != null) {
					list = filter(parentList, sequence.toString());
					parentAdapter.setFilter(list);
					parentAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Lower-cases the query and each record's name, city and mobile, and keeps a record if any of
	 * them contains the query, in the original order. The else-if chain adds a record at most once
	 * even when several fields match. An empty query matches every record, so clearing the box
	 * restores the full list. Example: "JAI" becomes "jai" and keeps a record whose city is
	 * "Jaipur".
	 */
	private List<Settergetter> filter(List<Settergetter> models1, String query) {
		query = query.toLowerCase();
		final List<Settergetter> filteredModelList1 = new ArrayList<>();
		for (Settergetter model : models1) {

			final String name = model.getName().toLowerCase();
			final String city = model.getCity().toLowerCase();
			final String mble = model.getMobile().toLowerCase();
			if (name.contains(query)) {
				filteredModelList1.add(model);

			}
			else if (city.contains(query)) {
				filteredModelList1.add(model);

			}
			else if (mble.contains(query)) {
				filteredModelList1.add(model);
			}
		}
		return filteredModelList1;
	}

	/**
	 * Finds the views, creates the empty lists and the progress dialog, and sets the typefaces and
	 * title of the header views.
	 */
	private void setFont() {
		edtsearch= findViewById(R.id.edtsearch);
		lstparent= findViewById(R.id.lstparent);
		parentList=new ArrayList<>();
		list=new ArrayList<>();
		txtback= findViewById(R.id.txtback);
		texthome= findViewById(R.id.texthome);
		txtback.setVisibility(View.VISIBLE);
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("Wait");
		type2 = Typeface.createFromAsset(context.getAssets(), "Helvetica Bold.ttf");
		type1 = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
		type = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		txtback.setTypeface(type);
		texthome.setTypeface(type2);
		texthome.setText("Parent List");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the fetch here instead of in onCreate reloads the list each time the user
		// returns to the screen.
		getParentList();
	}

	private void getParentList() {
		progressDialog.show();
		SharedPreferences sharedPreferences=getSharedPreferences("abc", MODE_PRIVATE);
		// The user id saved in the shared "abc" preferences selects whose parents are listed; if
		// it is absent, an empty string is posted.
		final String id=sharedPreferences.getString("user_id","");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ConstantUrl.parentist_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getList(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				Toast.makeText(ParentDetails.this, error.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", id);
				return params;
			}
		};

		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}



	/**
	 * On code "1", rebuilds parentList from the "list" array; any other code shows the server
	 * message. Each entry must carry every key read below; a missing one throws JSONException, and
	 * then no new adapter is installed for that reply.
	 */
	private void getList(String response) {
		try {
			JSONObject jsonObject=new JSONObject(response);
			String code=jsonObject.getString("code");
			String status=jsonObject.getString("message");
			if (code.equals("1")){
				JSONArray jsonArray=jsonObject.getJSONArray("list");
				// A new list object is assigned instead of clearing the old one, so later searches
				// read only this reply's records.
				parentList=new ArrayList<>();
				Settergetter settergetter;
				for (int i=0;i<jsonArray.length();i++){
					JSONObject jObject=jsonArray.getJSONObject(i);
					settergetter=new Settergetter();
					settergetter.setName(jObject.getString("name"));
					settergetter.setRelation(jObject.getString("relation"));
					settergetter.setCity(jObject.getString("city"));
					settergetter.setMobile(jObject.getString("mobile"));
					settergetter.setEmail(jObject.getString("email"));
					settergetter.setEventname(jObject.getString("event_name"));
					settergetter.setOccasion(jObject.getString("occasion"));
					settergetter.setLead(jObject.getString("lead"));
					settergetter.setEventdate(jObject.getString("event_date"));
					settergetter.setNoofchilds(jObject.getString("no_of_kids"));
					settergetter.setParent_school(jObject.getString("school_name"));
					settergetter.setRemark(jObject.getString("remark"));
					settergetter.setEvent(jObject.getString("event"));
					settergetter.setId(jObject.getString("id"));
					parentList.add(settergetter);
				}
				// A new adapter for each reply shows the full list; text already in the search box
				// is not applied again until the user types.
				parentAdapter=new ParentAdapter(ParentDetails.this,parentList);
				lstparent.setAdapter(parentAdapter);

			}else {
				Toast.makeText(this,status,Toast.LENGTH_SHORT).show();

			}

		}catch (JSONException e){
			e.printStackTrace();
		}
		// Reached on success, on a server error code and after a parse failure, so the dialog
		// closes in every case.
		progressDialog.dismiss();
	}


}
