/*
 * ArrayAdapter over CountryInfo that keeps the base class's inflation and view reuse from the
 * spinneritem layout. label then overwrites the text of both the closed spinner and each drop-down
 * row.
 */
package com.nornefen.driver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornefen.driver.models.CountryInfo;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

/**
 * Spinner of countries, each shown as its calling code and name.
 */
public class CountryCodeAdapter extends ArrayAdapter<CountryInfo> {

    public CountryCodeAdapter(Context context, ArrayList<CountryInfo> data) {
        super(context, R.layout.spinneritem, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Casts the base view to TextView, so spinneritem's root must be one. Without this,
     * ArrayAdapter would show toString. With code "+33", the row reads "+33 " followed by the
     * name.
     */
    private View label(int position, View view) {
        ((TextView) view).setText(getItem(position).getCode() + " " + getItem(position).getName());
        return view;
    }
}
