/*
 * Shows a list of children, each row with edit and delete icons, and keeps the in-memory list, a
 * local database table and the server in step. getView binds each row. When it inflates a new row
 * view, it also builds the shared edit dialog, fills its standard spinner from a fixed list and
 * starts an asynchronous school fetch, which loadData parses into two index-aligned lists. The
 * edit icon records the row in editpos and opens that dialog. The dialog's save button runs
 * validation, which turns a known school name into its id, then updates the local table and the
 * row. The delete icon asks for confirmation and posts the ids through deletekid, and deletechild
 * removes the row only when the server answers code "1".
 */
package com.lorbera.orchid.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Constant.ConstantUrl;
import com.lorbera.orchid.DatabaseHelper.DatabaseHelper;
import com.lorbera.orchid.R;
import com.lorbera.orchid.SetterGetter.ChildSetter;
import com.lorbera.orchid.SetterGetter.Settergetter;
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
 * All rows share one edit dialog and one set of input and result fields, so these fields hold
 * whatever the latest inflation, click or validation wrote.
 */
public class ChildListAdapter extends BaseAdapter {
    Context context;
    View dialogView;
    AlertDialog alertDialog;
    /**
     * Holds the school ids in the same order as listSchool's names, so index k of one belongs to
     * index k of the other; loadData replaces both together.
     */
    ArrayList<Settergetter> lstScId = new ArrayList<>();
    Typeface type;
    Typeface type1;
    /**
     * Set from the clicked row and read later: both by deletekid's request parameters, and id also
     * by the save handler.
     */
    String id,parent_id;
    /**
     * Position of the row whose edit icon was last clicked; the save button writes to this row.
     */
    int editpos;
    ArrayList<String> listSchool = new ArrayList<>();
    ArrayList<String> listGrade;
    DatabaseHelper dbhelper;
    /**
     * Views of the shared edit dialog, reassigned each time getView inflates a new row view.
     */
    EditText edtchildname;
    EditText edtage;
    AlertDialog.Builder dialogBuilder;
    AutoCompleteTextView spinerschool;
    EditText edtschool;
    Button btnaddch;
    /**
     * Results of validation, which the save handler reads right after validation returns true.
     */
    String chname;
    String scid;
    String chage;
    String school;
    String standard;
    /**
     * Replaced on every getView call; request callbacks dismiss whichever instance the field holds
     * when they run.
     */
    ProgressDialog progressDialog;
    Spinner spinerstandard;
    /**
     * Used for the local delete, while dbhelper is used for the local update; this one is
     * recreated on every getView call, dbhelper only when a row view is inflated.
     */
    DatabaseHelper databaseHelper;
    ViewHolder holder;
    ArrayList<ChildSetter> arrayListchild;
    ArrayAdapter<String> schoolAdapter;
    ArrayAdapter<String> gradeAdapter;

    /**
     * Keeps the caller's list by reference, so edits and removals made here also change the
     * caller's list.
     */
    public ChildListAdapter(Context context, ArrayList<ChildSetter> arrayListchild, AlertDialog.Builder dialogBuilder) {
        this.arrayListchild = arrayListchild;
        this.context = context;

    }

    @Override
    public int getCount() {
        return arrayListchild.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayListchild.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Wait");

        // A fresh holder is filled only for a new view; for a recycled view it is replaced by the
        // one stored in the view's tag.
        holder = new ViewHolder();
        databaseHelper = new DatabaseHelper(context);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_childlist, parent, false);
            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.txt_age = convertView.findViewById(R.id.txt_age);
            holder.txt_school = convertView.findViewById(R.id.txt_school);
            holder.txt_standard = convertView.findViewById(R.id.txt_standard);
            holder.img_close = convertView.findViewById(R.id.img_close);
            holder.img_edit = convertView.findViewById(R.id.img_edit);
            convertView.setTag(holder);
            // Fonts are loaded only when a view is inflated; recycled rows are styled with the
            // fonts from the latest inflation.
            type = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
            type1 = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

            // Each inflation rebuilds the edit dialog and points the shared fields at its new
            // views, so an earlier dialog instance is no longer reachable through them.
            dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater dInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = dInflater.inflate(R.layout.custom_addchild_dialog_adapter, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            alertDialog = dialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            edtchildname = dialogView.findViewById(R.id.edtchildname);
            edtage = dialogView.findViewById(R.id.edtage);
            edtschool = dialogView.findViewById(R.id.edtschool);
            spinerschool = dialogView.findViewById(R.id.spinerschool);
            spinerstandard = dialogView.findViewById(R.id.spinerstandard);
            btnaddch = dialogView.findViewById(R.id.btnaddch);
            dbhelper = new DatabaseHelper(context);
            addGradeSpinner();
            // The request is asynchronous. listSchool and lstScId stay empty until a response
            // with code "1" arrives.
            loadSchoolSpinner();


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for inflated and recycled views alike, with the data at
        // position i.
        holder.txt_name.setText(arrayListchild.get(i).getName());
        holder.txt_age.setText(arrayListchild.get(i).getAge());
        holder.txt_school.setText(arrayListchild.get(i).getSchool());
        holder.txt_standard.setText(arrayListchild.get(i).getStandard());
        holder.txt_name.setTypeface(type);
        holder.txt_age.setTypeface(type);
        holder.txt_school.setTypeface(type);
        holder.txt_standard.setTypeface(type);

        // Listeners are set again on each bind so they capture the row's current position i.
        holder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in fields because deletekid's getParams reads them rather than taking
                // arguments.
                id=arrayListchild.get(i).getId();
                parent_id=arrayListchild.get(i).getParent_id();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete the child info")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only Yes sends the delete; Cancel closes the dialog without any
                                // action.
                                deletekid(i);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                builder.create();
                builder.show();
            }
        });
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Stored before the dialog opens, since the save button reads editpos rather than i.
             editpos = i;
             edtchildname.setText(arrayListchild.get(i).getName());
             edtage.setText(arrayListchild.get(i).getAge());
              String  school=arrayListchild.get(i).getSchool();
             String grade=arrayListchild.get(i).getStandard();
                // The row's school text fills the autocomplete field; validation later turns it
                // into an id if it matches a loaded name.
                spinerschool.setText(school);
                // The grade is matched by its exact text, and indexOf gives -1 for an unknown
                // standard.
                spinerstandard.setSelection(listGrade.indexOf(grade));
                alertDialog.show();
            }
        });

        // The save button belongs to the shared dialog and is rebound on every getView call, so it
        // saves into editpos, the row whose edit icon opened the dialog.
        btnaddch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validation()) {
                    // Reuses the id field that deletekid's request parameters also read.
                    id=arrayListchild.get(editpos).getId();
                    // The database gets school as resolved by validation: a school id when the
                    // typed name is known, otherwise the typed text. The row itself is given the
                    // school as the dialog's school field holds it.
                    dbhelper.updateChildren(chname,
                            chage, school, standard,id, arrayListchild.get(editpos).getName());
                    // The row fields change only after updateChildren has read the old name as its
                    // last argument; setting the name first would pass the new name instead.
                    arrayListchild.get(editpos).setAge(chage);
                    arrayListchild.get(editpos).setName(chname);
                    arrayListchild.get(editpos).setSchool(spinerschool.getText().toString());
                    arrayListchild.get(editpos).setStandard(standard);
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                }

            }

        });

        // The dropdown has no placeholder and may be filtered, so the selected name is looked up
        // in listSchool, whose index matches lstScId.
        spinerschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int i, long l) {
                // Example: with listSchool ["A","B"] and a filtered dropdown showing only "B" at
                // position 0, indexOf gives 1, so scid takes the id at lstScId index 1.
                scid = lstScId.get(listSchool.indexOf(adapterView.getItemAtPosition(i))).getSchid();
                }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        return convertView;
    }
    /**
     * Reads all four dialog inputs into the shared result fields before checking them. Name and
     * age are trimmed, but the school text is not, and standard comes from the spinner's selected
     * item.
     */
    private boolean validation() {
        boolean status = true;
        chname = edtchildname.getText().toString().trim();

        chage = edtage.getText().toString().trim();
        school = spinerschool.getText().toString();
        // A known school name is replaced by its school id
        if(listSchool.contains(school)){
            school = lstScId.get(listSchool.indexOf(school)).getSchid();
        }


            // Read even when the placeholder is selected; the position check below rejects that
            // case.
            standard = spinerstandard.getSelectedItem().toString().trim();

        // Checks run in this order and only the first failure shows a message; an empty name
        // together with an empty age shows only "Enter name".
        if (chname.length() == 0) {
            status = false;
            Toast.makeText(context,"Enter name",Toast.LENGTH_SHORT).show();
        } else if (chage.length() == 0) {
            status = false;
            Toast.makeText(context,"Enter age",Toast.LENGTH_SHORT).show();
        }
        else if (school.length() == 0) {
            status = false;
            Toast.makeText(context,"Enter school",Toast.LENGTH_SHORT).show();
        }
        else if (spinerstandard.getSelectedItemPosition() == 0) {
            status = false;
            Toast.makeText(context,"Enter standard",Toast.LENGTH_SHORT).show();
        }
        return status;
    }
    /**
     * Builds a new list and adapter on each call, with a placeholder at index 0 that validation
     * treats as no choice. Entry texts must equal the standards stored in rows for the edit dialog
     * to preselect them.
     */
    private void addGradeSpinner() {
        listGrade=new ArrayList<>();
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
        listGrade.add("Play Group");

        gradeAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner, R.id.txt_spinner, listGrade);
        spinerstandard.setAdapter(gradeAdapter);

    }
    /**
     * Posts to the school URL without parameters, using a new RequestQueue for each call, stopped
     * when the request finishes. The response goes to loadData.
     */
    private void loadSchoolSpinner() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.school_url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadData(response);
                    }
                },

    /* The errorListener is created anonymously as well.
    With the onErrorResponse method it gets called automatically when the Volley request caused an error */

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        //String 'error.getMessage()' contains the error message, which we are printing with Toast
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        //creating a RequestQueue, whose threads stop once its one request has finished
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });

        //adding the stringrequest to queue
        requestQueue.add(stringRequest);
    }
    /**
     * Expects code and message, plus a list of school_name and school_id objects when code is "1".
     * Example: list [{"school_name":"A","school_id":"7"}] gives listSchool ["A"] and lstScId[0]
     * with id "7", so validation turns a typed "A" into "7". A JSONException is only printed, and
     * then no new adapter is set.
     */
    private void loadData(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");

            // Both lists are replaced before the code is checked, so any response other than code
            // "1" leaves them empty while the dropdown keeps its previous adapter and entries.
            lstScId = new ArrayList<>();
            listSchool = new ArrayList<>();



            if (code.equals("1")) {
                JSONArray jsonArray = jObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Settergetter sg = new Settergetter();
                    JSONObject jas = jsonArray.getJSONObject(i);
                    listSchool.add(jas.getString("school_name"));
                    sg.setSchid(jas.getString("school_id"));
                    lstScId.add(sg);
                }


                // The adapter wraps the new listSchool, so dropdown entries and lstScId stay
                // aligned by index.
                schoolAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner, R.id.txt_spinner, listSchool);
                spinerschool.setAdapter(schoolAdapter);


            } else {
                Toast.makeText(context, status, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts parent_id and kid_id from the fields set by the delete click, and passes the position
     * i on to deletechild. On a network error it dismisses the progress dialog and shows the error
     * message.
     */
    private void deletekid(final int i) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.deletekid_url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        deletechild(response,i);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        //String 'error.getMessage()' contains the error message, which we are printing with Toast
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parent_id", parent_id);
                params.put("kid_id", id);
                return params;
            }
        };
        //creating a RequestQueue, whose threads stop once its one request has finished
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                requestQueue.stop();
            }
        });

        //adding the stringrequest to queue
        requestQueue.add(stringRequest);
    }

    /**
     * Removes row i and its local table entry only when the code is "1", and shows the server
     * message either way. The progress dialog is dismissed on every path, including a parse error.
     */
    private void deletechild(String response, int i) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String mesage = jsonObject.getString("message");
            if (code.equals("1")) {
                // Removes the child from the local table by name, then the row by the position
                // captured when the delete icon was clicked.
                databaseHelper.deleteChildren(arrayListchild.get(i).getName());
                // Later rows shift up by one; notifyDataSetChanged rebinds them so their listeners
                // capture the new positions.
                arrayListchild.remove(i);
                notifyDataSetChanged();
                Toast.makeText(context, mesage,Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, mesage,Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    /**
     * Caches one row's six views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView txt_name;
        TextView txt_age;
        TextView txt_school;
        TextView txt_standard;
        ImageView img_close;
        ImageView img_edit;

    }
}
