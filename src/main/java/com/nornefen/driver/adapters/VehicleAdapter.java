/*
 * Supplies rows for a list of vehicles, each showing the manufacturer with the year, the plate
 * number and a fixed vehicle icon. getView inflates adapter_vehicle_item only when no recycled
 * view is given and stores the child views in a ViewHolder set as the view's tag. Later calls read
 * that tag back and only reset the texts and icon. getItem and getItemId return null and 0 for
 * every position.
 */
package com.nornefen.driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornefen.driver.models.Vehicle;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

public class VehicleAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	ArrayList<Vehicle> data;

	public VehicleAdapter(Context context, ArrayList<Vehicle> data){
		this.context = context;
		this.data = data;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once.
		if(convertView==null){
			holder = new ViewHolder();

			layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			// Inflated with a null parent, so the layout params of the item's root view are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.adapter_vehicle_item, null);

			holder.icon = convertView.findViewById(R.id.icon);
			holder.manufacturer = convertView.findViewById(R.id.manufacturer);
			holder.vehicle_plate_number = convertView.findViewById(R.id.vehicle_plate_number);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: manufacturer Toyota with years 2015 is shown as Toyota (2015).
		holder.manufacturer.setText(data.get(position).getManufacturer()+" ("+data.get(position).getYears()+")");
		holder.vehicle_plate_number.setText(data.get(position).getLicence_plate());
		holder.icon.setImageResource(R.drawable.vehicle);

		return convertView;
	}

	/**
	 * Compares the card type case-insensitively against six known names and returns the matching
	 * mipmap icon; for example, VISA gives R.mipmap.visa. Any other name falls back to
	 * credit_card, and a null card_type throws.
	 */
	static int setCardImage(String card_type){
		if(card_type.toLowerCase().equals("visa")){
			return R.mipmap.visa;
		}else if(card_type.toLowerCase().equals("american_express")){
			return R.mipmap.american_express;
		}else if(card_type.toLowerCase().equals("diners_club")){
			return R.mipmap.dinersclub;
		}else if(card_type.toLowerCase().equals("mastercard")){
			return R.mipmap.mastercard;
		}else if(card_type.toLowerCase().equals("discover")){
			return R.mipmap.discover;
		}else if(card_type.toLowerCase().equals("jcb")){
			return R.mipmap.jcb;
		}else {
			return R.mipmap.credit_card;
		}
	}



	class ViewHolder {
		ImageView icon;
		TextView manufacturer;
		TextView vehicle_plate_number;
	}
}
