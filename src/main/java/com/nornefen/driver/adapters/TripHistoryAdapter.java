/*
 * Lists past trips in a RecyclerView, one card per Trip showing the name, licence plate, distance,
 * fare and a route map image. onBindViewHolder fills the texts and builds a static map URL from
 * the trip's origin and destination coordinates, which Glide loads into map_distance. Row taps and
 * long presses go to the single static ClickListener set through setOnItemClickListener.
 */
package com.nornefen.driver.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.models.Trip;
import com.nornefen.driver.reusables.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.ViewHolder> {

	Context context;
	ArrayList<Trip> data;

	/**
	 * Static and shared by every TripHistoryAdapter instance; it stays null until
	 * setOnItemClickListener is called.
	 */
	private static ClickListener clickListener;


	public TripHistoryAdapter(Context context, ArrayList<Trip> data){
		this.context = context;
		this.data = data;
	}


	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

		@InjectView(R.id.driver_name) TextView driver_name;
		@InjectView(R.id.vehicle_plate_number) TextView vehicle_plate_number;
		@InjectView(R.id.trip_distance) TextView trip_distance;
		@InjectView(R.id.trip_price) TextView trip_price;
		@InjectView(R.id.driver_photo) ImageView driver_photo;
		@InjectView(R.id.map_distance) ImageView map_distance;

		public View view;

		public ViewHolder(View v) {
			super(v);
			view = v;
			ButterKnife.inject(this, view);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}


		@Override
		public void onClick(View v) {
			// The position may be RecyclerView.NO_POSITION (-1) during a pending update and is
			// forwarded as is.
			clickListener.onItemClick(getAdapterPosition(), v);
		}

		@Override
		public boolean onLongClick(View v) {
			clickListener.onItemLongClick(getAdapterPosition(), v);
			// Not consuming the long press lets the release still trigger onClick.
			return false;
		}

	}



	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trip_item, parent, false);
		return new ViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Trip trip = data.get(position);
		holder.driver_name.setText(trip.getFirst_name());
		holder.vehicle_plate_number.setText(trip.getVehicle_licence_plate());
		// No space before the unit, so a distance of 8 reads 8km.
		holder.trip_distance.setText(trip.getDistance_to_travel() + "km");

		// If formatting throws, the fare is shown as it is, so a recycled row never keeps the
		// earlier trip's price.
		try{
			holder.trip_price.setText(Utilities.CurrencyFormat(trip.getDecided_fare()));
		}catch (Exception e){
			holder.trip_price.setText(trip.getDecided_fare());
		}


		// Puts a green P marker at the origin and a red D marker at the destination on a 600x400
		// map at zoom 14. Coordinates are concatenated as they are, so an origin of 6.5 and 3.3
		// becomes 6.5,3.3 in the marker.
		String static_map = "http://maps.google.com/maps/api/staticmap?zoom=14&size=600x400&maptype=roadmap%20" +
				"&markers=color:green|label:P|" +trip.getOrigin_gps_lat()+","+trip.getOrigin_gps_lon() +
				"&markers=color:red|color:red|label:D|" + trip.getDest_gps_lat()+","+trip.getDest_gps_lon() +
				"&sensor=false";

		// DiskCacheStrategy.ALL keeps the fetched map on disk, so the same trip's image is reused.
		// Loading into the holder's view replaces a load still pending from the row's previous
		// trip.
		Glide.with(context).load(static_map).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.map_distance);
	}


	@Override
	public int getItemCount() {
		return data.size();
	}

	public interface ClickListener {
		void onItemClick(int position, View v);
		void onItemLongClick(int position, View v);
	}

	public void setOnItemClickListener(ClickListener clickListener) {
		TripHistoryAdapter.clickListener = clickListener;
	}

}
