/*
 * Lists parents with name and mobile, and lets the user edit a parent in AddParent or delete one
 * on the server. The edit icon copies every field of the row into an Intent and starts AddParent;
 * nothing in this adapter changes the row afterwards. The delete icon stores the row's id in the
 * shared id field and asks for confirmation. deleteparent then posts that id, and delete removes
 * the row at the captured position only when the response code is "1". setFilter swaps in a copy
 * of another list and redraws.
 */
package com.lorbera.orchid.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbera.orchid.Activity.AddParent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ParentAdapter extends BaseAdapter {
    Context context;
    Typeface type;
    Typeface type1;
    ViewHolder holder;
    /**
     * Starts as the caller's list; setFilter replaces it with a copy, and removals in delete apply
     * to whichever list is current.
     */
    List<Settergetter> parentDetails;
    /**
     * Replaced on every getView call; the request callbacks dismiss whichever instance the field
     * holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Set by a delete click and read by deleteparent's getParams when the request body is built.
     */
    String id;
    /**
     * Keeps the list by reference, so until setFilter runs, a deletion here also removes the item
     * from the caller's list.
     */
    public ParentAdapter(Context context,List<Settergetter> parentDetails) {
        this.context=context;
        this.parentDetails=parentDetails;
    }

    @Override
    public int getCount() {
        return parentDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return parentDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new progress dialog is created on every bind, replacing the one in the field.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Wait");
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_parent, parent, false);
            holder = new ViewHolder();

            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.txt_mble = convertView.findViewById(R.id.txt_mble);
            holder.img_edit = convertView.findViewById(R.id.img_edit);
            holder.img_delete = convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
            // Loaded only when a view is inflated; recycled rows use the typeface from the latest
            // inflation.
            type1 = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views, so each row shows the data at its current
        // position.
        holder.txt_name.setText(parentDetails.get(position).getName());
        holder.txt_mble.setText(parentDetails.get(position).getMobile());
        holder.txt_name.setTypeface(type1);
        holder.txt_mble.setTypeface(type1);
        // Listeners are set again on each bind so they capture the row's current position.
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row's fields go to AddParent as string extras under fixed keys, with the
                // row's id under "parent_id".
                Intent intent = new Intent(context, AddParent.class);
                intent.putExtra("name", parentDetails.get(position).getName());
                intent.putExtra("relation", parentDetails.get(position).getRelation());
                intent.putExtra("city", parentDetails.get(position).getCity());
                intent.putExtra("mobile", parentDetails.get(position).getMobile());
                intent.putExtra("email", parentDetails.get(position).getEmail());
                intent.putExtra("noofchilds", parentDetails.get(position).getNoofchilds());
                intent.putExtra("occasion", parentDetails.get(position).getOccasion());
                intent.putExtra("parent_school", parentDetails.get(position).getParent_school());
                intent.putExtra("eventname", parentDetails.get(position).getEventname());
                intent.putExtra("eventdate", parentDetails.get(position).getEventdate());
                intent.putExtra("lead", parentDetails.get(position).getLead());
                intent.putExtra("leadname", parentDetails.get(position).getLeadname());
                intent.putExtra("event", parentDetails.get(position).getEvent());
                intent.putExtra("remark", parentDetails.get(position).getRemark());
                intent.putExtra("parent_id", parentDetails.get(position).getId());
                intent.setAction("list");
                context.startActivity(intent);
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the confirmation dialog because the request reads the field rather
                // than an argument.
                id=parentDetails.get(position).getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do you want to delete parent details?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Only Yes sends the delete; Cancel closes the dialog without any
                                // action.
                                deleteparent(position);

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                builder.create();
                builder.show();

            }
        });
        return convertView;
    }

    /**
     * Posts only parent_id, using a new RequestQueue for each call, stopped when the request
     * finishes. The position is passed on to delete.
     */
    private void deleteparent(final int position) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstantUrl.deleteparent_url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        delete(response ,position);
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
                params.put("parent_id", id);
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
     * Example: {"code":"1","message":"Deleted"} removes row i and shows "Deleted"; any other code
     * keeps the row and still shows the message. If code or message is missing, the JSONException
     * is printed, no message is shown and the row stays. The progress dialog is dismissed in every
     * case.
     */
    private void delete(String response,int i) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String mesage = jsonObject.getString("message");
            if (code.equals("1")) {
                // Later rows shift up by one; notifyDataSetChanged rebinds them so their listeners
                // capture the new positions.
                parentDetails.remove(i);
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
     * Replaces the backing list with a new ArrayList holding parentlist's items. After this,
     * deletions here do not change the caller's list, and later changes to parentlist do not
     * reach the adapter.
     */
    public void setFilter(List<Settergetter> parentlist) {
        parentDetails = new ArrayList<>();
        parentDetails.addAll(parentlist);
        notifyDataSetChanged();
    }
    /**
     * Holds the two text views and two icons stored in a row's tag.
     */
    class ViewHolder {
        TextView txt_name;
        TextView txt_mble;
        ImageView img_edit;
        ImageView img_delete;
    }
}
