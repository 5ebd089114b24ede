/*
 * Parses a truck owner's JSON object, with name, contact, ids, position and a nested list of
 * trucks, into one record. Each nested truck is handed back to the TruckInfo parser, and
 * firstTruck then picks the truck to show for the owner.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTruckInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String headImg;
	public String tel;
	public int receiptId;
	public int userId;
	public String currentPosition;

	public ArrayList<TruckInfo> truckList;

	public static UserTruckInfo convertJSONObject(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}

		UserTruckInfo object = new UserTruckInfo();

		try {
			JSONObject jsonObj = new JSONObject(json);

			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object subObj = jsonObj.get(key);

				if (key.equals("userId")) {
					object.userId = (Integer) subObj;
				} else if (key.equals("name")) {
					object.name = (String) subObj;
				} else if (key.equals("tel")) {
					object.tel = (String) subObj;
				} else if (key.equals("currentPosition")) {
					object.currentPosition = (String) subObj;
				} else if (key.equals("receiptId")) {
					object.receiptId = (Integer) subObj;
				} else if (key.equals("truckList")) {
					// Each array element is turned back into JSON text and reparsed by TruckInfo.
					// A JSON null element fails that parse and adds a TruckInfo left at its
					// defaults, and a truckList value that is not an array throws
					// ClassCastException.
					object.truckList = new ArrayList<TruckInfo>();

					JSONArray ary = (JSONArray) subObj;
					for (int i = 0; i < ary.length(); i++) {
						Object arraySubObj = ary.get(i);
						TruckInfo obj = TruckInfo.convertJSONObject("" + arraySubObj);
						object.truckList.add(obj);
					}
				}else if(key.equals("headImg")){
					object.headImg = (String) subObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * The truck shown for this owner: the first one, or a blank one of no type when the owner has
	 * registered none.
	 */
	public TruckInfo firstTruck() {
		// truckList is only created when the JSON carried a "truckList" key; otherwise it is null
		// and this call throws NullPointerException.
		if (!truckList.isEmpty()) {
			return truckList.get(0);
		}
		TruckInfo none = new TruckInfo();
		none.truckType = -1;
		return none;
	}

}
