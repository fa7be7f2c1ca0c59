/*
 * Shows each SubSetter child as a list row with name, age, school and standard, and deletes a
 * child from the local database and the list when its close icon is tapped. Each newly inflated
 * row also builds an edit dialog whose widgets are kept in shared fields, so the listeners work on
 * the dialog of the last inflation. The edit icon fills that dialog from the row, starts a POST
 * for the school list and shows the dialog. loadData parses the reply into parallel school name
 * and id lists, then builds the standard picker. Saving runs validation, updates the database row
 * found by the old name, then updates the in-memory record.
 */
package com.lorbera.orchid.Adapter;

import android.app.AlertDialog;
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
import com.lorbera.orchid.SetterGetter.Settergetter;
import com.lorbera.orchid.SetterGetter.SubSetter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildAdapter extends BaseAdapter {

    int id_To_Update = 0;
    ArrayList<SubSetter> arrayListchild;
    /**
     * School ids, index-aligned with listSchool: the name at index 3 has its id at lstScId.get(3).
     * Both lists are null until loadData succeeds.
     */
    ArrayList<Settergetter> lstScId;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    View dialogView;
    EditText edtchildname, edtage, edtschool;
    AutoCompleteTextView spinerschool;
    Spinner spinerstandard;
    Button btnaddch;
    Typeface type, type1;
    /**
     * listGrade holds the placeholder "Select Standard" at index 0, followed by the standards in
     * order.
     */
    ArrayList<String> listSchool, listGrade;
    ArrayAdapter<String> schoolAdapter, gradeAdapter;
    /**
     * Shared by every row; validation and the school selection listener write these values just
     * before the save handler reads them.
     */
    String scid, chname, chage, school, standard;
    Context context;
    DatabaseHelper databaseHelper, dbhelper;
    ViewHolder holder;

    public ChildAdapter(Context context, ArrayList<SubSetter> array, AlertDialog.Builder alertDialogBuilder) {
        // Only the reference is stored, so removals made here also change the caller's list.
        this.arrayListchild = array;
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
        // The row id is the position, so it shifts after a removal.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // The fresh holder is only used for new views; a recycled view swaps it for the holder
        // stored in its tag.
        holder = new ViewHolder();
        databaseHelper = new DatabaseHelper(context);
        // Typefaces, the dialog and its widgets are created only on inflation; recycled rows keep
        // using the ones from the most recent inflation.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_child, viewGroup, false);

            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.txt_age = convertView.findViewById(R.id.txt_age);
            holder.txt_school = convertView.findViewById(R.id.txt_school);
            holder.txt_standard = convertView.findViewById(R.id.txt_standard);
            holder.img_close = convertView.findViewById(R.id.img_close);
            holder.img_edit = convertView.findViewById(R.id.img_edit);
            // The edit icon is hidden, but it still gets a click listener below.
            holder.img_edit.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
            type = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");
            type1 = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

            dialogBuilder = new AlertDialog.Builder(context);
            dialogView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_addchild_dialog_adapter, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            alertDialog = dialogBuilder.create();
            // A touch outside the dialog dismisses it, and that runs the dismiss listener.
            alertDialog.setCanceledOnTouchOutside(true);


            edtchildname = dialogView.findViewById(R.id.edtchildname);
            edtage = dialogView.findViewById(R.id.edtage);
            edtschool = dialogView.findViewById(R.id.edtschool);
            spinerschool = dialogView.findViewById(R.id.spinerschool);
            spinerstandard = dialogView.findViewById(R.id.spinerstandard);
            btnaddch = dialogView.findViewById(R.id.btnaddch);
            dbhelper = new DatabaseHelper(context);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so a recycled view shows the data at the current position.
        holder.txt_name.setText(arrayListchild.get(i).getName());
        holder.txt_age.setText(arrayListchild.get(i).getAge());
        holder.txt_school.setText(arrayListchild.get(i).getSchoolname());
        holder.txt_standard.setText(arrayListchild.get(i).getStandard());

        holder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database row is matched by child name. i is the position captured when this
                // row was bound; notifyDataSetChanged rebinds every visible row, so each listener
                // gets its new position.
                databaseHelper.deleteChildren(arrayListchild.get(i).getName());
                arrayListchild.remove(i);
                notifyDataSetChanged();
            }
        });

        // The list refreshes however the dialog closes, whether by save or by an outside touch.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDataSetChanged();
            }
        });

        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtchildname.setText(arrayListchild.get(i).getName());
                edtage.setText(arrayListchild.get(i).getAge());
                String school = arrayListchild.get(i).getSchoolname();
                String standard = arrayListchild.get(i).getStandard();

                // If the stored school is not among the loaded names, the free-text field shows it
                // and the picker points at the "OTHER" entry. indexOf returns -1 if that entry is
                // absent.
                if (listSchool.contains(arrayListchild.get(i).getSchoolname())) {
                    spinerschool.setSelection(Integer.parseInt(school));
                } else {
                    edtschool.setVisibility(View.VISIBLE);
                    edtschool.setText(arrayListchild.get(i).getSchoolname());
                    spinerschool.setSelection(listSchool.indexOf("OTHER"));
                }
                // The standard is chosen by its text: "LKG" gives index 2 in listGrade.
                spinerstandard.setSelection(listGrade.indexOf(standard));
                // The school list arrives asynchronously after the dialog is shown. Its adapters
                // then replace those of the pickers set above.
                loadSchoolSpinner();
                alertDialog.show();
            }
        });

        btnaddch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation fills chname, chage, school and standard before the update reads
                // them.
                if (validation()) {
                    // The last argument is the name before editing. It locates the database row,
                    // because the new name may differ.
                    dbhelper.updateChildren(chname, chage, school, standard, "A",
                            arrayListchild.get(i).getName());

                    arrayListchild.get(i).setAge(chage);
                    arrayListchild.get(i).setName(chname);
                    // The in-memory school comes from scid, set by the selection listener. The
                    // database received the value resolved in validation.
                    arrayListchild.get(i).setSchoolname(scid);
                    arrayListchild.get(i).setStandard(standard);
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            }
        });

        //school...........with id

        spinerschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
                // Position 0 is skipped. Other positions store a school id in scid for the save
                // handler.
                if (position != 0 && position != listSchool.size()) {
                    scid = lstScId.get(i - 1).getSchid();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        return convertView;
    }

    private boolean validation() {
        boolean valid = true;
        // Name and age are trimmed, so input made only of spaces counts as empty.
        chname = edtchildname.getText().toString().trim();
        chage = edtage.getText().toString().trim();
        // Typed or picked text that matches a loaded school name is replaced by that school's id
        // through the shared index. Text that matches no name is kept as is.
        school = spinerschool.getText().toString();
        if (listSchool.contains(school)) {
            school = lstScId.get(listSchool.indexOf(school)).getSchid();
        }
        standard = spinerstandard.getSelectedItem().toString().trim();
        // Only the first failing check is reported, in this order: name, age, school, standard.
        if (chname.length() == 0) {
            Toast.makeText(context, "Enter name", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (chage.length() == 0) {
            Toast.makeText(context, "Enter age", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (school.length() == 0) {
            Toast.makeText(context, "Enter school", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if ((spinerstandard.getSelectedItemPosition() == 0)) {
            Toast.makeText(context, "Enter standard", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }


    private void addGradeSpinner() {
        // Rebuilt on every successful school load, with the placeholder first.
        listGrade = new ArrayList<String>();
        listGrade.add("Select Standard");
        listGrade.add("PLAY GROUP");
        listGrade.add("LKG");
        listGrade.add("NURSERY");
        listGrade.add("PRE-PRIMARY-JRKG");
        listGrade.add("PRE-PRIMARY/SR KG");
        listGrade.add("FIRST");
        listGrade.add("SECOND");
        listGrade.add("THIRD");
        listGrade.add("FOURTH");
        listGrade.add("FIFTH");
        listGrade.add("SIXTH");
        listGrade.add("SEVENTH");
        listGrade.add("EIGHTH");
        listGrade.add("NINTH");
        listGrade.add("TENTH");

        gradeAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner, R.id.txt_spinner, listGrade);
        spinerstandard.setAdapter(gradeAdapter);

    }

    private void loadSchoolSpinner() {

        // The POST sends no parameters; the reply is handed to loadData.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.school_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Showing toast

                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // Each call creates a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        requestQueue.add(stringRequest);
    }

    private void loadData(String response) {
        try {
            // A reply without "code" or "message" throws before the lists are replaced, so the
            // previous lists stay; parse errors are only printed.
            JSONObject jObject = new JSONObject(response);
            String code = jObject.getString("code");
            String status = jObject.getString("message");
            lstScId = new ArrayList<Settergetter>();
            listSchool = new ArrayList<String>();

            Settergetter settergetter;
            // Only code "1" fills the lists. Any other code shows the server message and leaves
            // both lists empty.
            if (code.equals("1")) {
                JSONArray jsonArray = jObject.getJSONArray("list");


                for (int i = 0; i < jsonArray.length(); i++) {
                    settergetter = new Settergetter();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The name and the id are added in the same iteration, which keeps both lists
                    // index-aligned.
                    listSchool.add(jsonObject.getString("school_name"));

                    settergetter.setSchid(jsonObject.getString("school_id"));

                    lstScId.add(settergetter);
                }
                schoolAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner, R.id.txt_spinner, listSchool);
                spinerschool.setAdapter(schoolAdapter);
                // The standard picker is built only after a successful school load.
                addGradeSpinner();
            } else {
                Toast.makeText(context, status, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {

        TextView txt_name, txt_age, txt_school, txt_standard;
        ImageView img_close, img_edit;
    }

}
