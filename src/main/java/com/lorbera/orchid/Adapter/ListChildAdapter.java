/*
 * Displays child entries as plain rows with no click handling or network calls. Views are inflated
 * only when none is recycled, their four text views are cached in a ViewHolder tag, and every
 * getView call rebinds them from the list.
 */
package com.lorbera.orchid.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbera.orchid.R;
import com.lorbera.orchid.SetterGetter.SubSetter;

import java.util.ArrayList;

/**
 * Read-only list of SubSetter rows. getView binds name, age, school name and standard into
 * row_child and sets the name typeface.
 */
public class ListChildAdapter extends BaseAdapter {
    Context context;
    Typeface type;
    ArrayList<SubSetter> listchild;
    /**
     * Shared field; each getView call points it at the current row's holder before binding.
     */
    ViewHolder holder;
    /**
     * Keeps the caller's list by reference, so changes to that list appear after the caller
     * notifies the adapter.
     */
    public ListChildAdapter(Context context, ArrayList<SubSetter> arrayList) {
    this.listchild=arrayList;
    this.context=context;
    }

    @Override
    public int getCount() {
        return listchild.size();
    }

    @Override
    public Object getItem(int position) {
        return listchild.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not tied to a child.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_child, parent, false);
            holder = new ViewHolder();

            holder.txt_name = convertView.findViewById(R.id.txt_name);
            holder.txt_age = convertView.findViewById(R.id.txt_age);
            holder.txt_school = convertView.findViewById(R.id.txt_school);
            holder.txt_standard = convertView.findViewById(R.id.txt_standard);
            convertView.setTag(holder);

            // Loaded only on inflation; recycled views keep using the typeface from the latest
            // inflation.
            type = Typeface.createFromAsset(context.getAssets(), "helveticaneuelight.ttf");

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so a recycled row never shows the previous item's
        // text.
        holder.txt_name.setText(listchild.get(position).getName());
        holder.txt_age.setText(listchild.get(position).getAge());
        holder.txt_school.setText(listchild.get(position).getSchoolname());
        holder.txt_standard.setText(listchild.get(position).getStandard());
        holder.txt_name.setTypeface(type);

    return convertView;
    }
    /**
     * Holds the four text views stored in a row's tag.
     */
    class ViewHolder {
        TextView txt_name;
        TextView txt_age;
        TextView txt_school;
        TextView txt_standard;

    }
}
