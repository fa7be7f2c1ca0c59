/*
 * Creates a new parent record or updates an existing one, with relation, occasion, event, lead
 * status and children, and posts it to the server with Volley. Setup chains requests: the school
 * list loads and then fills the grade rows; the occasion list loads, then the lead statuses, and
 * only then, when the intent action is "list", the update-mode prefill, which also fetches the
 * parent's children. Children are staged in the local DatabaseHelper table: the add-child dialog
 * inserts rows, closing it reloads them into the list, and validation joins them with "$" into the
 * child params. Picking an occasion fetches its events, whose response shows or hides the event
 * fields, and that visibility decides which checks validation applies. Submit builds the shared
 * params map, sendRequest adds the parent fields, and addParent handles success, or a duplicate
 * mobile by offering a resend to another URL.
 */
package com.lorbera.orchid.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Adapter.ChildAdapter;
import com.lorbera.orchid.Adapter.ChildListAdapter;
import com.lorbera.orchid.Constant.ConstantUrl;
import com.lorbera.orchid.DatabaseHelper.DatabaseHelper;
import com.lorbera.orchid.R;
import com.lorbera.orchid.SetterGetter.ChildSetter;
import com.lorbera.orchid.SetterGetter.EventSetter;
import com.lorbera.orchid.SetterGetter.LeadSetter;
import com.lorbera.orchid.SetterGetter.OccasionSetter;
import com.lorbera.orchid.SetterGetter.Settergetter;
import com.lorbera.orchid.SetterGetter.SubSetter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddParent extends AppCompatActivity {
    Context context = this;
    /**
     * Parent values are read from the form by validation and put into the request by sendRequest's
     * getParams; eveid and date1 may already be set by a pick in the event dropdown.
     */
    String parentname, parentschool, email, conatct, city, remark, eventdate, relation, eveid, hotlead, par_school;
    EditText edtname, edtschl, edtevedate, edtrelation, edtcontact, edtemail, edtcity, edtremark, edtnoofkids;
    Button btnsubmit, btnaddchild, btnaddch;
    AlertDialog.Builder dialogBuilder, dialogBuilder1;
    AlertDialog alertDialog;
    View dialogView, dialogView1;
    ChildAdapter childadapter;
    ArrayList<SubSetter> arrayListchild;
    DatabaseHelper dbhelper;
    /**
     * chname1, chage1, chschool, chstandard and chkidId hold the staged children's values joined
     * with "$". Validation rebuilds them, and cancelling the duplicate-mobile prompt clears them.
     */
    String chage1 = "";
    String chname1 = "", occasion, intoccasion, occid, leadname;
    String chschool = "", inteventname, intpaname;
    String school, standard, action, url, chstandard = "", chkidId = "", lead, leadId, branch;
    Spinner spinerstandard, spineroccasion, spinerhotleads;
    EditText edtchildname, edtage, edtschool;
    String chname, chage, eventname;
    /**
     * Created by the submit click and filled further by sendRequest's getParams, so the
     * duplicate-mobile resend posts this same map to another URL.
     */
    Map<String, String> params;
    String schId, intstandard, intrelation;
    Spinner spinerrelation;
    DatePickerDialog.OnDateSetListener date;
    ProgressDialog progressDialog;
    ArrayList<String> listSchool, listGrade, listOccasion, listRelation, listHotlead;
    List<EventSetter> searchevents;
    /**
     * Parallel to listSchool index for index; loadData fills both with no placeholder row.
     */
    ArrayList<Settergetter> listschid;
    /**
     * Entry i holds the id of occasion spinner row i + 1, because row 0 is the placeholder.
     */
    ArrayList<OccasionSetter> listoccid;
    ArrayAdapter<String> schoolAdapter, gradeAdapter, occasionadapter, hotLeadAdapter, relationadapter;
    TextView txtback, texthome, txtedit, txt_delete, txt_update;
    Typeface type, type1, type2;
    AutoCompleteTextView spinerschool, edteventname;
    String intremark, intcontact, intschool, intcity, intage, intemail, intnoofkids, inteventdate;
    ChildListAdapter childListAdapter;
    ListView lstchild;
    Calendar myCalendar;
    String parent_id, date1;
    ArrayList<ChildSetter> listchild;
    String noofkids;
    int nokids;
    String[] events;
    /**
     * lstevent holds event names for the dropdown and lstevent1 holds their dates and ids at the
     * same index; setEvent replaces both.
     */
    ArrayList<String> lstevent;
    ArrayList<EventSetter> lstevent1;
    /**
     * Entry i holds the id of lead spinner row i + 1.
     */
    ArrayList<LeadSetter> listLead;
    String intchname;
    // one queue serves every request of the screen and is stopped in onDestroy
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent);
        // Created before findId and loadOccassionSpinner because both enqueue requests at once.
        requestQueue = Volley.newRequestQueue(this);

        // Must run first: it binds the views, builds the child dialog and fills listRelation, all
        // of which the listeners below use.
        findId();
        loadOccassionSpinner();
        myCalendar = Calendar.getInstance();
        txtback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });


        // Validation has to pass first because it fills the fields and child strings read here and
        // in sendRequest.
        btnsubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (validation())
                {
                    // The intent action "list" means update mode, which posts to the update URL
                    // and sends the parent_id that setdata read. Any other action adds a new
                    // parent.
                    if (action.equals("list"))
                    {
                        params = new HashMap<>();
                        url = ConstantUrl.updateparent_url;
                        params.put("parent_id", parent_id);
                        // arrayListchild is assigned only when the add-child dialog is dismissed,
                        // so child values are sent only after that dialog has been used on this
                        // screen.
                        if (arrayListchild != null)
                        {
                            params.put("kids_name", chname1);
                            params.put("age_of_kids", chage1);
                            params.put("school_name", chschool);
                            params.put("standard", chstandard);
                            params.put("kid_id", chkidId);
                        }
                    }
                    else
                        {
                        // A new map on each submit drops values left from an earlier attempt.
                        params = new HashMap<>();
                        url = ConstantUrl.addparent_url;
                        if (arrayListchild != null)
                        {
                            params.put("kids_name", chname1);
                            params.put("age_of_kids", chage1);
                            params.put("school_name", chschool);
                            params.put("standard", chstandard);
                            params.put("kid_id", chkidId);
                        }
                    }
                    sendRequest(url);
                }
            }
        });

        // The picked day is stored in myCalendar, so the next picker opens on it. monthOfYear is
        // zero-based like Calendar.MONTH, so it is stored unchanged.
        date = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth)
            {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        edtevedate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new DatePickerDialog(AddParent.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        spinerrelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The last row, "OTHER", reveals the free-text relation field. When that row is
                // selected, validation reads the field instead of the row text.
                if (i == listRelation.size() - 1) {
                    edtrelation.setVisibility(View.VISIBLE);
                } else {
                    edtrelation.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        btnaddchild.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addchilddialog();
            }
        });
        // alertDialog exists only after findId has run setDailogchild. Each dismissal rereads
        // every staged child from the local table, so children added in the dialog appear in the
        // list and are sent on submit.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                arrayListchild = dbhelper.getAllChildren();
                childadapter = new ChildAdapter(AddParent.this, arrayListchild, dialogBuilder);
                lstchild.setAdapter(childadapter);
                setListViewHeightBasedOnChildren(lstchild);
            }
        });
        spineroccasion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0, the "Select Occasion" placeholder, fetches nothing. Other rows map to
                // listoccid at position minus one, so row 2 uses entry 1. The branch id comes from
                // the "abc" preferences and defaults to "".
                if (position != 0)
                {
                    SharedPreferences sp = getSharedPreferences("abc", Context.MODE_PRIVATE);
                    branch = sp.getString("branchid", "");
                    occid = listoccid.get(position - 1).getId();
                    getEvent(branch, occid);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edteventname.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position indexes lstevent1. Its date goes into the date field and
                // its id becomes eveid, which validation keeps because the name is a listed event.
                date1 = lstevent1.get(position).getDate();
                eveid = lstevent1.get(position).getId();
                edtevedate.setText(date1);
            }
        });

        spinerhotleads.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the placeholder; validation resets leadId to "" while that row is
                // selected.
                if (position != 0)
                {
                    leadId = listLead.get(position - 1).getId();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Empties the local child table so each opening of the screen starts with no staged
        // children; in update mode childlist refills it from the server.
        dbhelper.delete();
    }
    /**
     * Posts the occasion id and branch to the event URL and passes the response to setEvent. A
     * failure dismisses the progress dialog and toasts the Volley message.
     */
    private void getEvent(final String branch, final String occid)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.event_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        setEvent(response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressDialog.dismiss();
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("occasion_id", occid);
                params.put("branch", branch);
                return params;

            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Code "1" replaces the event lists and the adapter. Codes "1" and "0" both use "type" to show
     * or hide the event name and date fields together. Any other code changes nothing.
     */
    private void setEvent(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            // The value is not kept, but a missing "message" still throws JSONException and skips
            // everything below.
            jsonObject.getString("message");
            if (code.equals("1"))
            {
                lstevent = new ArrayList<>();
                lstevent1 = new ArrayList<>();
                // Type "0" hides both event fields. Validation then sends event id "NA" with an
                // empty date and checks contact details instead.
                if (jsonObject.getString("type").equals("0"))
                {
                    edtevedate.setVisibility(View.GONE);
                    edteventname.setVisibility(View.GONE);
                } else
                    {
                    edtevedate.setVisibility(View.VISIBLE);
                    edteventname.setVisibility(View.VISIBLE);
                }
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++)
                {

                    JSONObject jobject = jsonArray.getJSONObject(i);

                    EventSetter eventSetter = new EventSetter();

                    lstevent.add(jobject.getString("event_name"));
                    // The date is read from the key "event_data" and stored with the id, at the
                    // same index as the name in lstevent.
                    eventSetter.setDate(jobject.getString("event_data"));
                    eventSetter.setId(jobject.getString("id"));
                    lstevent1.add(eventSetter);
                }
                arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, lstevent);
                edteventname.setAdapter(arrayAdapter);
            }
            else if (code.equals("0")) {
                if (jsonObject.getString("type").equals("0"))
                {
                    edtevedate.setVisibility(View.GONE);
                    edteventname.setVisibility(View.GONE);
                }
                else
                {
                    edtevedate.setVisibility(View.VISIBLE);
                    edteventname.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adapter of the event dropdown, replaced each time setEvent gets code "1".
     */
    ArrayAdapter<String> arrayAdapter;

    /**
     * Writes myCalendar as four-digit year, then zero-padded month and day joined by dashes;
     * Locale.US fixes the formatting whatever the device locale.
     */
    private void updateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        edtevedate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Posts with no parameters. A successful response fills the occasion spinner and then starts
     * the lead request.
     */
    private void loadOccassionSpinner() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.occassion_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadOccasion(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Started only from loadOccasion, after the occasion spinner has its adapter.
     */
    private void loadHotLeads()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.leads_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadHotleadspinner(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Rows are a "Select Status" placeholder followed by one row per lead, so listLead entry i
     * belongs to row i + 1. The lists are appended to, not cleared.
     */
    private void loadHotleadspinner(String response)
    {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1"))
            {
                listHotlead.add("Select Status");
                JSONArray jsonArray = jObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    LeadSetter leadSetter = new LeadSetter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listHotlead.add(jsonObject.getString("name"));
                    leadSetter.setId(jsonObject.getString("id"));
                    listLead.add(leadSetter);
                }
                hotLeadAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner, R.id.txt_spinner, listHotlead);
                spinerhotleads.setAdapter(hotLeadAdapter);
                // The prefill runs here, after both the occasion and the lead spinners have
                // adapters, because setdata selects rows in both.
                Intent intent = getIntent();
                action = intent.getAction();
                if (action.equals("list"))
                {
                    setdata();
                }
            } else {
                Toast.makeText(AddParent.this, status, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setdata()
    {
        texthome.setText("Update Parent Details");
        btnsubmit.setText("Update");
        // Set only in update mode; the update submit sends it as "parent_id".
        parent_id = getIntent().getStringExtra("parent_id");
        loadchildlist(parent_id);
        intpaname = getIntent().getStringExtra("name");
        intrelation = getIntent().getStringExtra("relation");
        intemail = getIntent().getStringExtra("email");
        intcity = getIntent().getStringExtra("city");
        intcontact = getIntent().getStringExtra("mobile");
        intnoofkids = getIntent().getStringExtra("noofchilds");
        intremark = getIntent().getStringExtra("remark");
        intoccasion = getIntent().getStringExtra("occasion");
        par_school = getIntent().getStringExtra("parent_school");
        inteventname = getIntent().getStringExtra("event");
        inteventdate = getIntent().getStringExtra("eventdate");
        lead = getIntent().getStringExtra("lead");
        leadname = getIntent().getStringExtra("leadname");

        // The occasion and lead extras are parsed and used directly as spinner row numbers. A null
        // or non-numeric extra makes parseInt throw NumberFormatException.
        int occ_id = Integer.parseInt(intoccasion);
        int lead_id = Integer.parseInt(lead);

        edtname.setText(intpaname);
        edtcity.setText(intcity);
        edtcontact.setText(intcontact);
        edtemail.setText(intemail);
        edtnoofkids.setText(intnoofkids);
        edtremark.setText(intremark);
        edtschl.setText(par_school);
        edtevedate.setText(inteventdate);
        edteventname.setText(inteventname);
        // Selecting a non-zero occasion row fires the occasion listener, which sets occid and
        // fetches that occasion's events.
        spineroccasion.setSelection(occ_id);
        spinerhotleads.setSelection(lead_id);
        // a relation typed in as free text selects "OTHER", the last row, and goes back into its
        // field.
        spinerrelation.setSelection(listRelation.contains(intrelation) ? listRelation.indexOf(intrelation) : listRelation.size() - 1);
        edtrelation.setText(intrelation);
    }

    /**
     * Posts parent_id to the kid list URL and passes the response to childlist.
     */
    private void loadchildlist(final String parent_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.kidlist_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        childlist(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("parent_id", parent_id);
                return params;

            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the parent's existing children and copies them into the local table, so the next
     * add-child dismissal reloads them together with new ones.
     */
    private void childlist(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // "list" is read before the code is checked. A response without it throws
            // JSONException and shows no message even when the code is not "1".
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            listchild = new ArrayList<>();
            if (code.equals("1")) {
                // The local table is emptied first so that repeated loads do not duplicate rows.
                dbhelper.delete();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    ChildSetter childSetter = new ChildSetter();
                    childSetter.setName(jObject.getString("name"));
                    childSetter.setAge(jObject.getString("age"));
                    childSetter.setSchool(jObject.getString("school_name"));
                    childSetter.setStandard(jObject.getString("standard"));
                    childSetter.setParent_id(jObject.getString("parents_id"));
                    childSetter.setId(jObject.getString("id"));
                    listchild.add(childSetter);
                    // The local row takes its school from the key "school", while the displayed
                    // row uses "school_name", so each item needs both keys or the loop stops with
                    // JSONException. The server id goes in as the last argument, where the dialog
                    // passes "A".
                    dbhelper.insertChildren(jObject.getString("name"),
                            jObject.getString("age"),
                            jObject.getString("school"),
                            jObject.getString("standard"),
                            jObject.getString("id"));
                }
                childListAdapter = new ChildListAdapter(AddParent.this, listchild, dialogBuilder);
                lstchild.setAdapter(childListAdapter);
                setListViewHeightBasedOnChildren(lstchild);
            } else {
                Toast.makeText(AddParent.this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the form into the fields that sendRequest posts. Returns true only when an occasion is
     * selected and the checks chosen by the event fields' visibility pass; on success it also
     * rebuilds the joined child strings.
     */
    private boolean validation()
    {
        parentname = edtname.getText().toString().trim();
        parentschool = edtschl.getText().toString().trim();
        if (spinerrelation.getSelectedItemPosition() == listRelation.size() - 1) {
            relation = edtrelation.getText().toString().trim();
        } else {
            relation = spinerrelation.getSelectedItem().toString().trim();
        }
        // The placeholder row of the relation spinner counts as no relation and is sent as an
        // empty string.
        if (relation.equals("Select Relation")) {
            relation = "";
        }
        if (spinerhotleads.getSelectedItemPosition() == 0)
        {
            leadId = "";
        }
        city = edtcity.getText().toString().trim();
        conatct = edtcontact.getText().toString().trim();
        email = edtemail.getText().toString().trim();
        remark = edtremark.getText().toString().trim();
        occasion = spineroccasion.getSelectedItem().toString().trim();
        eventname = edteventname.getText().toString().trim();
        if (!lstevent.contains(eventname) || eveid == null)
        {
            // a name picked from the dropdown keeps the id and date the pick set. otherwise, with
            // the event field visible its typed text is sent as both event name and event id,
            // with the date taken from the date field; when hidden (occasion type "0") the event
            // id is "NA" and the date empty.
            if (edteventname.getVisibility() == View.VISIBLE)
            {
                eventname = edteventname.getText().toString().trim();
                eveid = edteventname.getText().toString().trim();
                date1 = edtevedate.getText().toString().trim();
            } else
                {
                eveid = "NA";
                date1 = "";
            }

        }
        if (edteventname.getVisibility() != View.VISIBLE)
        {
            hotlead = spinerhotleads.getSelectedItem().toString().trim();
        }

        String phone = "\\d{3}-\\d{7}";
        Pattern pattern1 = Pattern.compile(phone);
        Matcher matcher1 = pattern1.matcher(conatct);
        boolean flag = false;
        if (spineroccasion.getSelectedItemPosition() == 0) {
            Toast.makeText(AddParent.this, "Select Occasion", Toast.LENGTH_SHORT).show();
        } else {
            // Only one branch runs. With the event field visible, only the event id is checked and
            // contact, email and status go unchecked; the contact checks apply only when the event
            // fields are hidden.
            if (edteventname.getVisibility() == View.VISIBLE) {
                // eveid is not null here: the block above sets it whenever the name is not a
                // listed event or no pick was made.
                if (eveid.length() == 0) {
                    edteventname.requestFocus();
                    edteventname.setError("Enter Event");
                    return false;
                }
            } else if (edtevedate.getVisibility() == View.VISIBLE) {
                if (eventdate.length() == 0) {
                    edtevedate.requestFocus();
                    edtevedate.setError("Enter Event Date");
                    return false;
                }
            } else {
                // A trimmed contact shorter than ten characters is rejected; the count is of
                // characters, not digits.
                if (conatct.length() == 0 || conatct.length() < 10) {
                    edtcontact.requestFocus();
                    edtcontact.setError("Enter Valid Contact");
                    return false;
                }
                if (matcher1.matches()) {
                    edtcontact.requestFocus();
                    edtcontact.setError("Enter Proper Contact");
                    return false;
                }
                // A filled email must pass emailValidator. Only an empty email falls through to
                // requiring a lead status, so entering an email lets the status stay unselected.
                if (email.length() != 0) {
                    if (!emailValidator(email)) {
                        edtemail.requestFocus();
                        edtemail.setError("Enter Proper Email");
                        return false;
                    }
                } else if (spinerhotleads.getSelectedItemPosition() == 0) {
                    Toast.makeText(AddParent.this, "Select Status", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // childadapter is set together with arrayListchild in the dismiss listener, so this
            // runs only after the add-child dialog has been closed at least once.
            if (arrayListchild != null && childadapter != null) {
                // rebuild the "$"-joined child values from scratch on every submit
                chname1 = chage1 = chschool = chstandard = chkidId = "";
                for (int i = 0; i < arrayListchild.size(); i++) {
                    // Each value except the last gets a trailing "$". Children named A and B with
                    // ages 4 and 6 give chname1 "A$B" and chage1 "4$6", and the other strings are
                    // built the same way at the same positions.
                    if (i < arrayListchild.size() - 1) {
                        chname1 = chname1 + arrayListchild.get(i).getName() + "$";
                        chage1 = chage1 + arrayListchild.get(i).getAge() + "$";
                        chschool = chschool + arrayListchild.get(i).getSchoolname() + "$";
                        chstandard = chstandard + arrayListchild.get(i).getStandard() + "$";
                        chkidId = chkidId + arrayListchild.get(i).getId() + "$";
                    } else {
                        chname1 = chname1 + arrayListchild.get(i).getName();
                        chage1 = chage1 + arrayListchild.get(i).getAge();
                        chschool = chschool + arrayListchild.get(i).getSchoolname();
                        chstandard = chstandard + arrayListchild.get(i).getStandard();
                        chkidId = chkidId + arrayListchild.get(i).getId();
                    }
                }
            }
            flag = true;
        }
        return flag;
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }



    /**
     * Binds views and fonts and prepares state before any listener or response can use it. The
     * lists start empty, so validation can call lstevent.contains before any event has loaded.
     */
    private void findId() {
        dbhelper = new DatabaseHelper(context);
        edtname = findViewById(R.id.edtname);
        edtschl = findViewById(R.id.edtschl);
        edteventname = findViewById(R.id.edteventname);
        edtevedate = findViewById(R.id.edtevedate);
        edtrelation = findViewById(R.id.edtrelation);
        edtcontact = findViewById(R.id.edtcontact);
        edtemail = findViewById(R.id.edtemail);
        edtcity = findViewById(R.id.edtcity);
        edtnoofkids = findViewById(R.id.edtnoofkids);
        spinerrelation = findViewById(R.id.spinerrelation);
        spineroccasion = findViewById(R.id.spineroccasion);
        spinerhotleads = findViewById(R.id.spinerhotleads);
        edtremark = findViewById(R.id.edtremark);
        btnsubmit = findViewById(R.id.btnsubmit);
        btnaddchild = findViewById(R.id.btnaddchild);
        texthome = findViewById(R.id.texthome);
        texthome.setText("Add Parent Details");
        txtback = findViewById(R.id.txtback);
        txtback.setVisibility(View.VISIBLE);
        txtedit = findViewById(R.id.txtedit);
        txtedit.setVisibility(View.GONE);
        type1 = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
        type = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        type2 = Typeface.createFromAsset(context.getAssets(), "Helvetica Bold.ttf");
        Intent intent = getIntent();
        // Read here as well as in loadHotleadspinner, so the submit click has it even if the lead
        // list never loads.
        action = intent.getAction();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Wait");
        lstchild = findViewById(R.id.lstchild);
        listSchool = new ArrayList<>();
        listschid = new ArrayList<>();
        listGrade = new ArrayList<>();
        listRelation = new ArrayList<>();
        listOccasion = new ArrayList<>();
        listHotlead = new ArrayList<>();
        listLead = new ArrayList<>();
        lstevent = new ArrayList<>();
        lstevent1 = new ArrayList<>();
        addrelationspinner();
        // Starts the school request; the grade rows are added only when that request succeeds.
        loadSchoolSpinner();
        // Builds the single add-child dialog that addchilddialog reuses and whose dismiss listener
        // onCreate attaches.
        setDailogchild();
        edtname.setTypeface(type1);
        edtschl.setTypeface(type1);
        edtrelation.setTypeface(type1);
        edtcontact.setTypeface(type1);
        edtevedate.setTypeface(type1);
        edteventname.setTypeface(type1);
        edtemail.setTypeface(type1);
        edtcity.setTypeface(type1);
        edtremark.setTypeface(type1);
        edtnoofkids.setTypeface(type1);
        texthome.setTypeface(type2);
        txtback.setTypeface(type);
        btnsubmit.setTypeface(type1);
        btnaddchild.setTypeface(type1);
    }

    /**
     * One dialog and one inflated view serve every add-child use, so the lookups in addchilddialog
     * always return the same widgets.
     */
    private void setDailogchild()
    {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogView = getLayoutInflater().inflate(R.layout.custom_addchild_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Posts the form to the given URL with the logged-in user id from the "abc" preferences,
     * defaulting to "". addParent or the error listener dismisses the progress dialog.
     */
    public void sendRequest(String url)
    {
        progressDialog.show();
        SharedPreferences sp = getSharedPreferences("abc", Context.MODE_PRIVATE);
        final String id = sp.getString("user_id", "");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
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
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Adds the parent values to the map the caller prepared, so params must be set before
            // Volley builds the request body.
            @Override
            protected Map<String, String> getParams() {
                params.put("name", parentname);
                params.put("relation", relation);
                params.put("occasion", occid);
                params.put("event_date", date1);
                params.put("event", eveid);
                params.put("p_school_name", parentschool);
                params.put("mobile", conatct);
                params.put("city", city);
                params.put("email", email);
                params.put("remarks", remark);
                params.put("lead", leadId);
                params.put("user_id", id);
                return params;
            }
        };
        // A 50000 ms timeout with one retry. Volley grows the timeout by itself times the
        // multiplier, so the retry waits up to 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Stopping halts the queue's dispatchers, so requests still waiting are not sent after the
        // screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Sizes the list to show every row at once by measuring each row and adding the dividers
     * between rows. Three rows of 120 px with a 2 px divider give 3 x 120 + 2 x 2 = 364 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The same row view is passed back as the convert view, so layout params set on the
            // first row stay on that view for the rows after it.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Code "1" clears the form, empties the local child table and closes the screen. Code "3" asks
     * whether to resend to the duplicate URL. Any other code only dismisses the progress dialog.
     */
    private void addParent(String response) {
        try
        {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1")) {
                edtcity.setText("");
                edtcontact.setText("");
                edtname.setText("");
                edtschl.setText("");
                edtemail.setText("");
                dbhelper.delete();
                Toast.makeText(AddParent.this, status, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                finish();
            } else if (code.equals("3")) {
                new AlertDialog.Builder(context)
                        .setTitle("Mobile number already exist!")
                        .setMessage("Do you want to create another record with same mobile no.?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The resend reuses the params map from the first attempt.
                                // sendRequest shows the progress dialog again after the dismissal
                                // at the end of this method.
                                String url = ConstantUrl.duplicateparent_url;
                                sendRequest(url);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling only resets the joined child strings; validation
                                // rebuilds them on the next submit while children are staged.
                                chname1 = chage1 = chschool = chstandard = chkidId = "";
                            }
                        }).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path through this method, including a JSON error and the prompt for
        // code "3".
        progressDialog.dismiss();
    }


    /**
     * Rebinds the dialog widgets and adapters on each call, so grades and schools that loaded
     * since the last opening appear. Listeners set here replace those from earlier openings.
     */
    public void addchilddialog() {
        btnaddch = dialogView.findViewById(R.id.btnaddch);
        edtchildname = dialogView.findViewById(R.id.edtchildname);
        edtage = dialogView.findViewById(R.id.edtage);
        edtschool = dialogView.findViewById(R.id.edtschool);
        spinerschool = dialogView.findViewById(R.id.spinerschool);
        spinerstandard = dialogView.findViewById(R.id.spinerstandard);
        btnaddch.setTypeface(type1);
        edtchildname.setTypeface(type1);
        edtage.setTypeface(type1);
        edtschool.setTypeface(type1);
        gradeAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, R.id.txt_spinner, listGrade);
        spinerstandard.setAdapter(gradeAdapter);
        schoolAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner, R.id.txt_spinner, listSchool);
        spinerschool.setAdapter(schoolAdapter);
        alertDialog.show();
        btnaddch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid child is staged in the local table, and the dismissal then refreshes the
                // list through the listener set in onCreate. Name and age are cleared for the next
                // opening, while school and standard keep their values.
                if (childValidation()) {
                    edtchildname.setText("");
                    edtage.setText("");
                    dbhelper.insertChildren(chname, chage, school, standard, "A");
                    alertDialog.dismiss();
                }
            }

        });

        spinerschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The last school row reveals the free-text school field.
                if (i == listSchool.size() - 1) {
                    edtschool.setVisibility(View.VISIBLE);
                } else {
                    edtschool.setVisibility(View.GONE);

                }
                if (i != 0) {
                    if (i == listSchool.size() - 1) {
                        schId = edtschool.getText().toString().trim();
                    } else {
                        schId = listschid.get(i - 1).getSchid();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads the dialog into chname, chage, school and standard, then checks name, age, school and
     * standard in that order. The first failure shows a toast and returns false.
     */
    private boolean childValidation() {
        chname = edtchildname.getText().toString().trim();
        chage = edtage.getText().toString().trim();
        school = spinerschool.getText().toString();
        // A typed school matching a listed name is replaced by that school's id from the same
        // index of listschid. With listSchool holding "X" and "Y", typing "Y" gives listschid
        // entry 1. Other text is kept as typed, and it is compared untrimmed.
        if (listSchool.contains(school)) {
            school = listschid.get(listSchool.indexOf(school)).getSchid();
        }
        standard = spinerstandard.getSelectedItem().toString().trim();
        boolean check = true;
        if (chname.length() == 0) {
            check = false;
            Toast.makeText(context, "Enter name", Toast.LENGTH_SHORT).show();
        } else if (chage.length() == 0) {
            check = false;
            Toast.makeText(context, "Enter age", Toast.LENGTH_SHORT).show();
        } else if (school.length() == 0) {
            check = false;
            Toast.makeText(context, "Enter school", Toast.LENGTH_SHORT).show();
        } else if (spinerstandard.getSelectedItemPosition() == 0) {
            check = false;
            Toast.makeText(context, "Enter standard", Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    /**
     * Posts with no parameters; loadData fills the school lists and then the grade list.
     */
    private void loadSchoolSpinner() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.school_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(AddParent.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Appends to listSchool and listschid at matching indexes, with no placeholder row. The grade
     * rows are added only on code "1".
     */
    private void loadData(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1")) {
                JSONArray jsonArray = jObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Settergetter settergetter = new Settergetter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    listSchool.add(jsonObject.getString("school_name"));
                    settergetter.setSchoolname(jsonObject.getString("school_name"));
                    settergetter.setSchid(jsonObject.getString("school_id"));
                    listschid.add(settergetter);
                }
                addGradeSpinner();
            } else {

                Toast.makeText(AddParent.this, status, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The occasion rows are a "Select Occasion" placeholder followed by one row per server item,
     * and listoccid is rebuilt with their ids at row minus one. The lead request starts only after
     * this succeeds.
     */
    private void loadOccasion(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            if (code.equals("1")) {
                listOccasion.add("Select Occasion");
                listoccid = new ArrayList<OccasionSetter>();
                JSONArray jsonArray = jObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OccasionSetter occasionSetter = new OccasionSetter();
                    listOccasion.add(jsonObject.getString("name"));
                    occasionSetter.setId(jsonObject.getString("id"));
                    listoccid.add(occasionSetter);
                }
                occasionadapter = new ArrayAdapter<>(context, R.layout.custom_spinner, R.id.txt_spinner, listOccasion);
                spineroccasion.setAdapter(occasionadapter);
                loadHotLeads();

            } else {

                Toast.makeText(AddParent.this, status, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Four fixed rows. "OTHER" at index 3, which equals listRelation.size() - 1, is the row that
     * the relation listener, validation and setdata treat as free text.
     */
    private void addrelationspinner() {
        listRelation.add("Select Relation");
        listRelation.add("FATHER");
        listRelation.add("MOTHER");
        listRelation.add("OTHER");
        relationadapter = new ArrayAdapter<String>(context, R.layout.custom_spinner, R.id.txt_spinner, listRelation);
        spinerrelation.setAdapter(relationadapter);
    }

    private void addGradeSpinner() {
        // row 0 is the placeholder; childValidation rejects position 0.
        listGrade.add("Select Standard");
        listGrade.add("Nursery");
        listGrade.add("PP-I (LKG)");
        listGrade.add("PP-II (UKG)");
        listGrade.add("Class I");
        listGrade.add("Class II");
        listGrade.add("Class III");
        listGrade.add("Class IV");
        listGrade.add("Class V");
        listGrade.add("Class VI");
        listGrade.add("Class VII");
        listGrade.add("Class VIII");
        listGrade.add("Class IX");
        listGrade.add("Class X");
        // The standard is staged as this row's text, not its index, so renaming a row changes the
        // value that is sent.
        listGrade.add("Play Group");
    }

}
