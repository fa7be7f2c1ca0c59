/*
 * Shows a form for adding a parent, or for editing one when the launching intent's action is
 * "list", with a block of fields for each child that is rebuilt whenever the child count changes.
 * onCreate binds the views, queues a POST for the school names and fills the relation and grade
 * lists. In edit mode the intent extras fill the form, and the child blocks are built only once
 * the school list arrives, in loadData. Each child's views get ids 100+i, 200+i, 300+i and 400+i,
 * which validation looks up again to join ages, schools and grades into comma-separated strings.
 * sendRequest posts those strings with the stored user id, and addParent reads the reply's code to
 * close the screen or offer a retry for a duplicate mobile number.
 */
package com.lorbera.orchid.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state lives in fields because listeners, Volley callbacks and validation read it
 * after onCreate has returned.
 */
public class AddParentActivity extends AppCompatActivity {
    /**
     * Serves as the Context for views, adapters and dialogs that are created inside listeners,
     * where this would mean the listener.
     */
    Context context = this;
    TextView texthome, txtedit, txtback;
    Button btnsubmit;
    EditText edtname, edtcontact, edtcity, edtemail, edtnoofchild, edtremark, edtage, edtrelation, edtotherschool, edtother;
    /**
     * Values taken from the intent extras in edit mode; age, schoolname and standard are
     * comma-separated lists that setDynamicViews splits, one entry per child.
     */
    String relation1, city1, mobile, email1, noofchilds1, age, schoolname, standard, remark1, parent_id;
    /**
     * Comma-joined values for all children, built by validation and sent by sendRequest;
     * validation resets them on each submit.
     */
    String action, age1 = "", school = "", grade = "";
    View view;
    LinearLayout lnrdynamic, lnrparent;
    LinearLayout.LayoutParams lprams, layoutParams, lprams1, layouttext, layoutspinner;
    Spinner spinner, spinners, spinnerg, spinnergrade,spinerrelation;
    /**
     * Trimmed form values set by validation and read in getParams when the request body is built.
     */
    String name, name1, relation, contact1, city, email, noofchild, url, remark;
    /**
     * Created fresh in validation for each submission, already holding parent_id in edit mode;
     * getParams adds the remaining fields to this same map.
     */
    Map<String, String> params;
    ProgressDialog progressDialog;
    /**
     * listSchool is filled by loadData with a placeholder at index 0 and "Other School" last; the
     * other code treats index 0 and size-1 as meaning no listed school.
     */
    ArrayList<String> listSchool, listGrade, listrelation;
    ArrayAdapter<String> schoolAdapter, arrayadapter,relationadapter;
    Typeface type, type1, type2;
    /**
     * Number of child blocks last built, set from the count field or the noofchilds extra;
     * validation loops over it to find the views by id.
     */
    int no;
    // One queue serves every request of the screen and is stopped in onDestroy.
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent);
        requestQueue = Volley.newRequestQueue(this);
        action = getIntent().getAction();
        // Must run first: it creates the three lists, the progress dialog and the bound views that
        // every later step here uses.
        setfont();
        // The school request is asynchronous, so the school list is still empty when the form
        // first appears.
        loadSpinnerData();
        addrelationspinter();
        addspinnerdata();
        // Margins for the child views, converted by dpToPx so the spacing matches across screen
        // densities: lprams for age fields, lprams1 for other-school fields, layoutParams for the
        // school row and its spinner, layoutspinner for grade spinners.
        lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lprams.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
        lprams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lprams1.setMargins(dpToPx(5), 0, dpToPx(5), dpToPx(10));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(3), dpToPx(5), dpToPx(3), dpToPx(5));
        layouttext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutspinner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutspinner.setMargins(dpToPx(5), 0, dpToPx(5), dpToPx(5));
        // Edit mode is chosen by the intent action "list"; it changes the title and button label
        // here and the submit URL in validation.
        if (action.equals("list")) {
            setdata();
        }
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A submit goes through validation, which sends the request only when every check passes.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        // The last relation entry is "Other"; choosing it shows the free-text relation field, and
        // any other choice hides it.
        spinerrelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i==listrelation.size()-1)
                {
                    edtrelation.setVisibility(View.VISIBLE);
                }
                else
                {
                    edtrelation.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        edtnoofchild.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rows of the previous count are cleared. Then each child gets an age field, a
                // school spinner inside a horizontal row, an other-school field and a grade
                // spinner, added in that order.
                if (s.toString().length() > 0) {
                    // Clearing first means that lowering the count from 3 to 1 leaves one block,
                    // not four.
                    lnrdynamic.removeAllViews();
                    no = Integer.parseInt(edtnoofchild.getText().toString());
                    // For a count of 2 this creates age fields 100 and 101, school spinners 200
                    // and 201, grade spinners 300 and 301 and other-school fields 400 and 401,
                    // which validation finds again by those ids.
                    for (int i = 0; i < no; i++) {
                        edtage = new EditText(context);
                        edtage.setId(100+i);
                        edtage.setBackgroundResource(R.drawable.customborder);
                        edtage.setHint("Age OF Kid"+(i+1));
                        edtage.setHintTextColor(Color.GRAY);
                        edtage.setTextColor(Color.WHITE);
                        edtage.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edtage.setHeight(dpToPx(50));
                        // LengthFilter limits each age to two characters.
                        edtage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                        edtage.setTypeface(type1);
                        edtage.setPadding(dpToPx(5), 0,0, 0);

                        edtage.setLayoutParams(lprams);
                        //parent view then add child text and spinner...................
                        LinearLayout parentview = new LinearLayout(context);
                        parentview.setMinimumHeight(dpToPx(50));
                        parentview.setOrientation(LinearLayout.HORIZONTAL);
                        parentview.setLayoutParams(layoutParams);

                        spinner = new Spinner(context);
                        spinner.setId(200+i);
                        spinner.setMinimumHeight(dpToPx(50));
                        spinner.setBackgroundResource(R.drawable.customborder);
                        spinner.setPadding(5, 5, 5, 5);
                        spinner.setLayoutParams(layoutParams);
                        edtotherschool = new EditText(context);
                        edtotherschool.setId(400+i);
                        edtotherschool.setBackgroundResource(R.drawable.customborder);
                        edtotherschool.setHint("Other School");
                        edtotherschool.setHintTextColor(Color.GRAY);
                        edtotherschool.setTextColor(Color.WHITE);
                        edtotherschool.setInputType(InputType.TYPE_CLASS_TEXT);
                        edtotherschool.setHeight(dpToPx(50));
                        edtotherschool.setTypeface(type1);
                        edtotherschool.setPadding(dpToPx(5), 0, 0, 0);
                        edtotherschool.setLayoutParams(lprams1);
                        spinnergrade = new Spinner(context);
                        spinnergrade.setId(300+i);
                        spinnergrade.setMinimumHeight(dpToPx(50));
                        spinnergrade.setBackgroundResource(R.drawable.customborder);
                        spinnergrade.setPadding(5, 5, 5, 5);
                        spinnergrade.setLayoutParams(layoutspinner);
                        parentview.addView(spinner);
                        lnrdynamic.addView(edtage);
                        lnrdynamic.addView(parentview);
                        lnrdynamic.addView(edtotherschool);
                        lnrdynamic.addView(spinnergrade);
                        // Each row gets new adapters, but they all read the same listGrade and
                        // listSchool lists.
                        arrayadapter = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner, R.id.txt_spinner, listGrade);
                        spinnergrade.setAdapter(arrayadapter);
                        schoolAdapter = new ArrayAdapter<String>(context,
                                R.layout.custom_spinner, R.id.txt_spinner, listSchool);
                        spinner.setAdapter(schoolAdapter);
                    }
                }
                else {
                    // Emptying the count field removes every child block.
                    lnrdynamic.removeAllViews();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Index 0 is a placeholder that validation counts as no standard chosen. setDynamicViews looks
     * saved standards up by exact text, so changing a label stops older saved values from being
     * found.
     */
    private void addspinnerdata() {
        listGrade.add("Select Standard");
        listGrade.add("Junior KG");
        listGrade.add("Senior KG");
        listGrade.add("First");
        listGrade.add("Second");
        listGrade.add("Third");
        listGrade.add("Fourth");
        listGrade.add("Fifth");
        listGrade.add("Sixth");
        listGrade.add("Seventh");
        listGrade.add("Eighth");
        listGrade.add("ninth");
        listGrade.add("Tenth");
    }

    /**
     * Order matters: index 0 is the placeholder, and the last entry, "Other", is what the relation
     * listener, setdata and validation treat as free text.
     */
    private void addrelationspinter() {
        listrelation.add("Select Relation");
        listrelation.add("Father");
        listrelation.add("Mother");
        listrelation.add("Other");
        relationadapter= new ArrayAdapter<String>(context,
                R.layout.custom_spinner, R.id.txt_spinner, listrelation);
        spinerrelation.setAdapter(relationadapter);

    }

    /**
     * Used for every size and margin set on the views built in code.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts using the display density. At a density of 2.0, 5 dp gives 10 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    /**
     * Posts to the school URL with no body parameters and passes the raw reply to loadData; on a
     * network or server error it dismisses the progress dialog and toasts the Volley error
     * message.
     */
    private void loadSpinnerData() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                ConstantUrl.school_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddParentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        // Adding request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a JSON object with code and message and, when code is "1", a list array whose items
     * carry school_name. With two schools A and B the list becomes [Select School, A, B, Other
     * School], so size-1 is index 3, the "Other School" entry.
     */
    private void loadData(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1")) {
                JSONArray jsonArray = jObject.getJSONArray("list");
                listSchool.add("Select School");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listSchool.add(jsonObject.getString("school_name"));
                }
                listSchool.add("Other School");
                // Edit-mode blocks are built here rather than in onCreate because each saved
                // school has to be found in the loaded list before it can be selected.
                if (action.equals("list")) {
                    setDynamicViews();
                }
            } else {
                Toast.makeText(AddParentActivity.this, status, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Fills the form from the intent extras, keeping age, schoolname, standard and parent_id for
     * setDynamicViews and the update request.
     */
    private void setdata() {
        texthome.setText("Update Parent Details");
        btnsubmit.setText("Update");
        name = getIntent().getStringExtra("name");
        relation1 = getIntent().getStringExtra("relation");
        city1 = getIntent().getStringExtra("city");
        mobile = getIntent().getStringExtra("mobile");
        email1 = getIntent().getStringExtra("email");
        noofchilds1 = getIntent().getStringExtra("noofchilds");
        age = getIntent().getStringExtra("age");
        schoolname = getIntent().getStringExtra("schoolname");
        standard = getIntent().getStringExtra("standard");
        remark1 = getIntent().getStringExtra("remark");
        parent_id = getIntent().getStringExtra("parent_id");
        edtname.setText(name);
        edtcity.setText(city1);
        edtcontact.setText(mobile);
        edtemail.setText(email1);
        // The child-count watcher is attached later in onCreate, so setting the count here does
        // not build blocks; setDynamicViews does that after the schools load.
        edtnoofchild.setText(noofchilds1);
        edtremark.setText(remark1);
        // A relation typed in as free text selects "Other", the last entry, and goes back into
        // its field.
        spinerrelation.setSelection(listrelation.contains(relation1) ? listrelation.indexOf(relation1) : listrelation.size()-1);
        // The text is set even for Father or Mother; the field is hidden then, and validation
        // reads it only when position 0 or the last entry is chosen.
        edtrelation.setText(relation1);
    }
    /**
     * Reads the form into fields, joins the per-child values, then checks one rule at a time and
     * stops at the first failure. Only when every check passes does it choose the add or update
     * URL and call sendRequest. Any exception is caught and logged, so it ends the submit without
     * a message.
     */
    private void validation() {
        try {
            name1 = edtname.getText().toString().trim();
            contact1 = edtcontact.getText().toString().trim();
            city = edtcity.getText().toString().trim();
            email = edtemail.getText().toString().trim();
            noofchild = edtnoofchild.getText().toString().trim();
            remark = edtremark.getText().toString().trim();
            // Reset on each submit so that a second attempt does not append to the previous
            // strings.
            age1 = "";
            grade = "";
            school = "";
            // Child views are found by the ids given when they were built. For two children aged 5
            // and 8, age1 ends as "5,8", because every child but the last adds a trailing comma.
            for (int i = 0; i < no; i++) {
                EditText editText = findViewById(100+i);
                spinners = findViewById(200+i);
                spinnerg = findViewById(300+i);
                edtother = findViewById(400+i);
                if (i < no - 1) {
                    age1 = (age1 + editText.getText().toString() + ",");
                    // Position 0 is the placeholder and size-1 is "Other School"; either one takes
                    // the typed other-school text instead of a list name.
                    if ((spinners.getSelectedItemPosition() != 0) && (spinners.getSelectedItemPosition() != listSchool.size()-1)) {
                        if ((spinners.getSelectedItemPosition() > 0)) {
                            school = (school + listSchool.get(spinners.getSelectedItemPosition()) + ",");
                        } else  if((spinners.getSelectedItemPosition() == listSchool.size()-2)) {

                            school = (school + listSchool.get(spinners.getSelectedItemPosition()));

                        }

                    }
                    else {
                        school = (school + edtother.getText().toString() + ",");
                    }
                    // A placeholder grade adds nothing to the grade string for that child, so
                    // the standard check below finds fewer grades than children.
                    if (spinnerg.getSelectedItemPosition() > 0) {
                        grade = (grade + spinnerg.getSelectedItem().toString() + ",");
                    }
                } else {
                    // Last child: the same choices as above, without a trailing comma.
                    age1 = (age1 + editText.getText().toString());
                    if ((spinners.getSelectedItemPosition() != 0) && (spinners.getSelectedItemPosition() != listSchool.size()-1)) {
                        if ((spinners.getSelectedItemPosition() > 0)) {
                            school = (school + listSchool.get(spinners.getSelectedItemPosition()));
                        } else if((spinners.getSelectedItemPosition() == listSchool.size()-2)){
                            school = (school + listSchool.get(spinners.getSelectedItemPosition()));
                        }
                    } else {
                        school = (school + edtother.getText().toString());
                    }
                    if (spinnerg.getSelectedItemPosition() > 0) {
                        grade = (grade + spinnerg.getSelectedItem().toString());
                    }
                }
            }
            // The placeholder or "Other" sends the typed relation; Father or Mother is sent by its
            // label.
            if((spinerrelation.getSelectedItemPosition() == 0) || (spinerrelation.getSelectedItemPosition() == listrelation.size()-1)){
                relation = edtrelation.getText().toString().trim();
            }
            else {
                relation = spinerrelation.getSelectedItem().toString();
            }
            // Each failed check sets an error on its field or shows a toast, and no request is
            // sent.
            if (name1.length() == 0) {
                edtname.requestFocus();
                edtname.setError("Enter Name");
            } else if ((spinerrelation.getSelectedItemPosition()==0 || spinerrelation.getSelectedItemPosition()==listrelation.size()-1) && edtrelation.getText().toString().trim().length()==0) {
                Toast.makeText(context, "Select relation or enter relation", Toast.LENGTH_SHORT).show();
            }
            else if (contact1.length() == 0 || contact1.length()<10) {
                edtcontact.requestFocus();
                edtcontact.setError("Must be 10 digits");
            } else if (email.length() == 0) {
                edtemail.requestFocus();
                edtemail.setError("Enter Email");
            } else if (city.length() == 0) {
                edtcity.requestFocus();
                edtcity.setError("Enter City");
            }else if (noofchild.length() == 0) {
                edtnoofchild.requestFocus();
                edtnoofchild.setError("Enter No Of Child");
            }else if (age1.length() == 0) {
                edtage.requestFocus();
                edtage.setError("Enter age");
            }else if (spinnerg.getSelectedItemPosition() == 0 || grade.split(",").length < no) {
                Toast.makeText(this, "Select standard", Toast.LENGTH_SHORT).show();
            }
            else if (spinners.getSelectedItemPosition() == 0 || spinners.getSelectedItemPosition() == listSchool.size()-1) {
                if(school.length()==0) {
                    Toast.makeText(this, "Select school or enter school", Toast.LENGTH_SHORT).show();
                }else {
                    // An update sends parent_id to the update URL; a new parent goes to the add
                    // URL without it.
                    if (action.equals("list")) {
                        params = new HashMap<String, String>();
                        url = ConstantUrl.updateparent_url;
                        params.put("parent_id", parent_id);
                    } else {
                        params = new HashMap<String, String>();
                        url = ConstantUrl.addparent_url;
                    }
                    sendRequest(url);
                }
            } else {
                // The same URL choice as above, reached when the last child has a listed school.
                if (action.equals("list")) {
                    params = new HashMap<String, String>();
                    url = ConstantUrl.updateparent_url;
                    params.put("parent_id", parent_id);
                } else {
                    params = new HashMap<String, String>();
                    url = ConstantUrl.addparent_url;
                }
                sendRequest(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each child's school spinner a listener that shows or hides the relation text field
     * depending on whether the spinners field is at the last entry, "Other School".
     */
    public void spinnerclicks()
    {
        for (int i = 0; i < no; i++) {
            EditText editText = findViewById(100 + i);
            spinners = findViewById(200 + i);
            spinnerg = findViewById(300 + i);
            spinners.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // This reads the spinners field, not the adapterView argument, so it checks
                    // whichever spinner the loop assigned last.
                    if (spinners.getSelectedItemPosition() == listSchool.size()-1) {
                        edtrelation.setVisibility(View.VISIBLE);
                    } else {
                        edtrelation.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }
    /**
     * Shows the progress dialog, then posts the fields set by validation together with user_id
     * from the shared preferences, or an empty string if none is stored. The reply goes to
     * addParent.
     */
    public void sendRequest(String url) {
        progressDialog.show();
        SharedPreferences sp = getSharedPreferences("abc", MODE_PRIVATE);
        // Final so that the anonymous request subclass below can read it.
        final String id = sp.getString("user_id", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        addParent(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddParentActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                params.put("name", name1);
                params.put("relation", relation);
                params.put("mobile", contact1);
                params.put("city", city);
                params.put("email", email);
                params.put("no_of_kids", noofchild);
                params.put("age_of_kids", age1);
                params.put("school_name", school);
                params.put("standard", grade);
                params.put("remarks", remark);
                params.put("user_id", id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Code "1" is success: the main fields are cleared, the message is shown and the screen
     * closes. Code "3" asks whether to save another record with the same mobile number. Any other
     * code does nothing beyond dismissing the dialog.
     */
    private void addParent(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1")) {
                edtcity.setText("");
                edtcontact.setText("");
                edtname.setText("");
                edtnoofchild.setText("");
                edtemail.setText("");
                Toast.makeText(this, status, Toast.LENGTH_LONG).show();
                finish();
            } else if (code.equals("3")) {
               new AlertDialog.Builder(context)
                        .setTitle("Mobile number already exist!")
                        .setMessage("Do you want to create another record with same moble no.?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String url = ConstantUrl.duplicateparent_url;
                                // Yes resends the same params and fields to the duplicate URL;
                                // sendRequest shows the progress dialog again after this method
                                // has dismissed it.
                                sendRequest(url);
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Runs after both branches and after a JSON error, so the progress dialog is always
        // dismissed here.
        progressDialog.dismiss();
    }
    /**
     * Besides loading fonts, this creates the three lists and the progress dialog and binds every
     * layout view, which is why onCreate calls it first.
     */
    private void setfont() {
        type1 = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
        type = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        type2 = Typeface.createFromAsset(context.getAssets(), "Helvetica Bold.ttf");
        listSchool = new ArrayList<String>();
        listGrade = new ArrayList<String>();
        listrelation = new ArrayList<String>();
        lnrdynamic = findViewById(R.id.lnrdynamic);
        lnrparent = findViewById(R.id.lnrparent);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Wait");
        edtname = findViewById(R.id.edtname);
        edtcontact = findViewById(R.id.edtcontact);
        edtcity = findViewById(R.id.edtcity);
        edtemail = findViewById(R.id.edtemail);
        edtrelation = findViewById(R.id.edtrelation);
        edtnoofchild = findViewById(R.id.edtnoofkids);
        edtremark = findViewById(R.id.edtremark);
        texthome = findViewById(R.id.texthome);
        txtback = findViewById(R.id.txtback);
        txtedit = findViewById(R.id.txtedit);
        // The back control is hidden by default in the layout or not; either way it is made
        // visible on this screen and calls onBackPressed.
        txtback.setVisibility(View.VISIBLE);
        btnsubmit = findViewById(R.id.btnsubmit);
        spinerrelation = findViewById(R.id.spinerrelation);
        texthome.setText("Add Parent Details");
        texthome.setTypeface(type2);
        txtback.setTypeface(type);
        edtname.setTypeface(type1);
        edtrelation.setTypeface(type1);
        edtcity.setTypeface(type1);
        edtemail.setTypeface(type1);
        edtnoofchild.setTypeface(type1);
        edtcontact.setTypeface(type1);
        edtremark.setTypeface(type1);
        btnsubmit.setTypeface(type1);
        txtedit.setTypeface(type1);

    }
    /**
     * Builds one block per saved child with the same ids the watcher uses, then fills age, grade
     * and school from the split extras. The i-th entry of each split string belongs to the i-th
     * child.
     */
    void setDynamicViews()
    {
        // noofchilds1, age, schoolname and standard were set by setdata during onCreate.
        no = Integer.parseInt(noofchilds1);
        // An age string of "5,8" splits into ["5","8"]; a string with fewer parts than the child
        // count throws when indexed past its end.
        String[] age2 = age.split(",");
        String[] school = schoolname.split(",");
        String[] standards = standard.split(",");
        if(no>0){
            for (int i = 0; i < no; i++) {
                edtage = new EditText(context);
                edtage.setId(100+i);
                edtage.setBackgroundResource(R.drawable.customborder);
                edtage.setHint("Enter age "+(i+1));
                edtage.setHintTextColor(Color.GRAY);
                edtage.setTextColor(Color.WHITE);
                edtage.setInputType(InputType.TYPE_CLASS_NUMBER);
                edtage.setHeight(dpToPx(50));
                edtage.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2)});
                edtage.setText(age2[i]);
                edtage.setTypeface(type1);
                edtage.setPadding(dpToPx(5), 0, 0, 0);
                edtage.setLayoutParams(lprams);

                //parent view then add child text and spinner...................
                LinearLayout parentview = new LinearLayout(context);
                parentview.setMinimumHeight(dpToPx(50));
                parentview.setOrientation(LinearLayout.HORIZONTAL);
                parentview.setLayoutParams(layoutParams);

                spinner = new Spinner(context);
                spinner.setId(200+i);
                spinner.setMinimumHeight(dpToPx(50));
                spinner.setBackgroundResource(R.drawable.customborder);
                spinner.setPadding(5, 5, 5, 5);
                spinner.setLayoutParams(layoutParams);
                edtotherschool = new EditText(context);
                edtotherschool.setId(400+i);
                edtotherschool.setBackgroundResource(R.drawable.customborder);
                edtotherschool.setHint("Other School");
                edtotherschool.setHintTextColor(Color.GRAY);
                edtotherschool.setTextColor(Color.WHITE);
                edtotherschool.setInputType(InputType.TYPE_CLASS_TEXT);
                edtotherschool.setHeight(dpToPx(50));
                edtotherschool.setTypeface(type1);
                edtotherschool.setPadding(dpToPx(5), 0, 0, 0);
                edtotherschool.setLayoutParams(lprams1);
                spinnergrade = new Spinner(context);
                spinnergrade.setId(300+i);
                spinnergrade.setMinimumHeight(dpToPx(50));
                spinnergrade.setBackgroundResource(R.drawable.customborder);
                spinnergrade.setPadding(5, 5, 5, 5);
                spinnergrade.setLayoutParams(layoutspinner);
                parentview.addView(spinner);
                lnrdynamic.addView(edtage);
                lnrdynamic.addView(parentview);
                lnrdynamic.addView(edtotherschool);
                lnrdynamic.addView(spinnergrade);
                arrayadapter = new ArrayAdapter<String>(context,
                        R.layout.custom_spinner, R.id.txt_spinner, listGrade);
                spinnergrade.setAdapter(arrayadapter);
                // getPosition returns -1 for a standard that is not in listGrade.
                int position = arrayadapter.getPosition(standards[i]);
                spinnergrade.setSelection(position);

                schoolAdapter = new ArrayAdapter<String>(context,
                        R.layout.custom_spinner, R.id.txt_spinner, listSchool);
                spinner.setAdapter(schoolAdapter);

                // Known schools are selected; anything else goes to the "Other School" field
                if(listSchool.contains(school[i])) {
                    spinner.setSelection(listSchool.indexOf(school[i]));

                }
                else {
                    edtotherschool.setText(school[i]);
                    // The last index is "Other School", so validation will send the typed text
                    // back for this child.
                    spinner.setSelection(listSchool.size()-1);
                }
            }
        }
        else {
            // A saved count of zero or less clears the container instead.
            lnrdynamic.removeAllViews();

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatching when the screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Only defers to the default behaviour; the back text view calls it too.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
