/*
 * BaseAdapter that shows each PaymentOption as a row with an icon, name and payment info, caching
 * row views in a ViewHolder. The icon is looked up by passing the option's name to
 * VehicleAdapter.setCardImage, so the name also acts as the brand key. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.nornefen.driver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornefen.driver.models.PaymentOption;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

/**
 * ListView adapter for the driver's payment options, with the card brand's icon.
 */
public class PaymentsAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	ArrayList<PaymentOption> data;

	public PaymentsAdapter(Context context, ArrayList<PaymentOption> data){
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three views are cached in a ViewHolder kept as the row's
		// tag. A recycled row gets the holder back, so findViewById is not repeated on each bind.
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with a null parent ignores the root's layout params from the XML.
			convertView = layoutInflater.inflate(R.layout.adapter_payment_item, null);
			holder.icon = convertView.findViewById(R.id.icon);
			holder.name = convertView.findViewById(R.id.name);
			holder.payment_info = convertView.findViewById(R.id.payment_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getName());
		holder.payment_info.setText(data.get(position).getPayment_info());
		holder.icon.setImageResource(VehicleAdapter.setCardImage(data.get(position).getName()));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView payment_info;
	}
}
