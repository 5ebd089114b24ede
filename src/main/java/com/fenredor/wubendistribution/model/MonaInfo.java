/*
 * Holds one cargo or order entry parsed from JSON text: route, truck needs, weights, contacts,
 * stage date strings, company, price and coordinates. The static parser visits every key of the
 * object, copies each recognised key into its field and ignores the rest. Absent keys leave
 * primitives at 0 and strings and price at null. Null or empty input returns null, while
 * unparsable text returns an object still at its defaults because the JSONException is only
 * printed. toString reports only the id, route and truck fields.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MonaInfo implements Serializable {

	private static final long serialVersionUID = 2888294275424508831L;
	public int id;
	public int userId;
	public String departure;
	public String destination;
	public int truckType;
	public double truckLength;
	public int truckHeight;
	public String deliveryTimeStr;
	public String remarks;
	public String location;
	public double cargoWeight;
	public int isRobCargo;
	public int flag;
	public int status;
	public String truckTel;
	public String truckOwner;
	public String cargoOwnerTel;
	public String confirmdateStr;
	public String pickupdateStr;
	public String servicedateStr;
	public String signdateStr;
	public int cargoId;
	public int receiptId;
	public String receiveName;
	public int isEvaluate;
	public String distance;
	public String companyname;
	public String companyLogo;
	public int userSupplyStatus;
	public Double price;
	public String phone;
	public String cargoOwner;
	public String receiveTel;
	public double longitude;
	public double latitude;
	public int loadingFlag;
	public String releaseTimeStr;
	public String arrivalDateStr;

	/**
	 * Integer fields use a plain cast, so their values must arrive as JSON integers within int
	 * range; a string such as "3" or a number like 3.5 throws ClassCastException, which is not
	 * caught. Double fields instead go through the value's text, so both 9.6 and "9.6" give 9.6.
	 */
	public static MonaInfo convertJSONObject(String json) {

		if (json == null || json.length() == 0) {
			return null;
		}

		MonaInfo object = new MonaInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);

			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object subObj = jsonObj.get(key);

				if (key.equals("id")) {
					object.id = (Integer) subObj;
				} else if (key.equals("userId")) {
					object.userId = (Integer) subObj;
				} else if (key.equals("departure")) {
					object.departure =( String) subObj;
				} else if (key.equals("destination")) {
					object.destination =( String) subObj;
				} else if (key.equals("truckType")) {
					object.truckType = (Integer) subObj;
				} else if (key.equals("truckLength")) {
					object.truckLength = Double.valueOf(""+subObj);
				} else if (key.equals("truckHeight")) {
					object.truckHeight = (Integer) subObj;
				} else if (key.equals("deliveryTimeStr")) {
					object.deliveryTimeStr =( String) subObj;
				} else if (key.equals("deliveryTime")) {
					object.deliveryTimeStr =( String) subObj;
				} else if (key.equals("remarks")) {
					object.remarks =( String) subObj;
				} else if (key.equals("flag")) {
					object.flag = (Integer) subObj;
				} else if (key.equals("userSupplyStatus")) {
					object.userSupplyStatus = (Integer) subObj;
				} else if (key.equals("tel")) {
					object.phone =( String) subObj;
				} else if (key.equals("longitude")) {
					object.longitude = Double.valueOf(""+subObj);
				} else if (key.equals("latitude")) {
					object.latitude = Double.valueOf(""+subObj);
				} else if (key.equals("location")) {
					object.location = ""+subObj;
				} else if (key.equals("cargoWeight")) {
					object.cargoWeight = Double.valueOf(""+subObj);
				} else if (key.equals("isRobCargo")) {
					object.isRobCargo = (Integer) subObj;
				} else if (key.equals("status")) {
					object.status = (Integer) subObj;
				} else if (key.equals("truckTel")) {
					object.truckTel =( String) subObj;
				} else if (key.equals("truckOwner")) {
					object.truckOwner =( String) subObj;
				} else if (key.equals("cargoOwner")) {
					object.cargoOwner =( String) subObj;
				} else if (key.equals("cargoOwnerTel")) {
					object.cargoOwnerTel =( String) subObj;
				} else if (key.equals("confirmdateStr")) {
					object.confirmdateStr =( String) subObj;
				} else if (key.equals("pickupdateStr")) {
					object.pickupdateStr =( String) subObj;
				} else if (key.equals("servicedateStr")) {
					object.servicedateStr =( String) subObj;
				} else if (key.equals("signdateStr")) {
					object.signdateStr =( String) subObj;
				} else if (key.equals("cargoId")) {
					object.cargoId = (Integer) subObj;
				} else if (key.equals("receiptId")) {
					object.receiptId = (Integer) subObj;
				} else if (key.equals("receiveName")) {
					object.receiveName =( String) subObj;
				} else if (key.equals("isEvaluate")) {
					object.isEvaluate = (Integer) subObj;
				} else if (key.equals("distance")) {
					// Kept as text, so a number such as 12.5 becomes "12.5" and JSON null becomes
					// "null".
					object.distance = ""+subObj;
				} else if (key.equals("companyName")) {
					object.companyname =( String) subObj;
				} else if (key.equals("companyLogo")) {
					object.companyLogo =( String) subObj;
				} else if (key.equals("price")) {
					object.price = Double.valueOf(""+subObj);
				} else if (key.equals("receiveTel")) {
					object.receiveTel = ""+subObj;
				} else if (key.equals("releaseTimeStr")) {
					object.releaseTimeStr = ""+subObj;
				} else if (key.equals("loadingFlag")) {
					object.loadingFlag = (Integer) subObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	@Override
	public String toString() {
		return "MonaInfo [id=" + id + ", departure=" + departure + ", destination=" + destination + ", truckType=" +truckType
				+ ", truckLength=" + truckLength + ", truckHeight=" + truckHeight + "]";
	}

}
