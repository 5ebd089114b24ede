/*
 * Looks up places matching the typed text through the platform Geocoder and lists them; tapping
 * one broadcasts it locally and closes the screen. Every text change runs search, which clears the
 * list for empty input and otherwise asks for up to ten matches. The answer arrives through a
 * listener and is applied on the UI thread. The adapter is the state shared by the search results
 * and the click handler.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 选择地点：按输入查找地点，选中后以本地广播 "send_location" 发回名称和经纬度
 */
public class LocationActivity extends Activity {

	private ArrayAdapter<Address> adapter;
	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_location_poi);
		((TextView) findViewById(R.id.titleMiddle)).setText("选择地点");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);

		geocoder = new Geocoder(this);
		// Resource id 0 is never inflated here, because getView builds its own row from the item
		// layout and reuses convertView when the list hands one back.
		adapter = new ArrayAdapter<Address>(this, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : LayoutInflater.from(getContext())
						.inflate(R.layout.mapview_location_poi_lv_item, parent, false);
				Address address = getItem(position);
				((TextView) view.findViewById(R.id.tvMLIPoiName)).setText(address.getFeatureName());
				((TextView) view.findViewById(R.id.tvMLIPoiAddress)).setText(address.getAddressLine(0));
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.lvMLCityPoi);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Address address = adapter.getItem(position);
				Intent intent = new Intent("send_location");
				intent.putExtra("name", address.getFeatureName());
				// Coordinates go out as double extras, so receivers must read them with
				// getDoubleExtra.
				intent.putExtra("longitude", address.getLongitude());
				intent.putExtra("latitude", address.getLatitude());
				LocalBroadcastManager.getInstance(LocationActivity.this).sendBroadcast(intent);
				finish();
			}
		});

		EditText etPoi = (EditText) findViewById(R.id.etMLCityPoi);
		etPoi.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		// Setting the text passed in under "name" fires afterTextChanged, so the screen opens with
		// a search for that name already running.
		etPoi.setText(getIntent().getStringExtra("name"));
	}

	public void onBack(View view) {
		finish();
	}

	private void search(String name) {
		if (TextUtils.isEmpty(name)) {
			adapter.clear();
			return;
		}
		geocoder.getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(final List<Address> addresses) {
				// runOnUiThread keeps changes to the adapter on the main thread, whichever thread
				// delivers the geocode callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.clear();
						adapter.addAll(addresses);
					}
				});
			}
		});
	}
}
