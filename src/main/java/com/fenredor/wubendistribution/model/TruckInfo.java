/*
 * Holds one truck entry parsed from JSON text: plate, owner, type, length, weight, coordinates,
 * route, region and the posting user's name and image. The static parser copies each recognised
 * key into its field and skips the others. Null or empty input returns null, and unparsable text
 * returns an object still at its defaults. Type, length and owner phone each accept two key
 * spellings, so one parser serves payloads that use either spelling.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckInfo implements Serializable {

	private static final long serialVersionUID = -8973762489818781463L;
	
	public int id;
	public String platenumber;
	public String trunkImg;
	public String trunkOwner;
	public int truckType;
	public double truckLength;
	public double trunkWeight;
	public String ownerTel;
	public int auditingFlag;
	public String location;
	public int userid;
	public int cargoId;
	public int receiptId;
	public String city;
	public int ownerIntegrity;
	public String province;
	public double longitude;
	public double latitude;
	public String releaseTime;
	public String departure;
	public String destination;
	public String hotWords;
	public String userName;
	public String headImg;
	public double distance;
	
	public int trunkType;

	public static TruckInfo convertJSONObject(String json) {

		if (json == null || json.length() == 0) {
			return null;
		}

		TruckInfo object = new TruckInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);

			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object subObj = jsonObj.get(key);

				if (key.equals("id")) {
					object.id = (Integer) subObj;
				} else if (key.equals("platenumber")) {
					object.platenumber =( String) subObj;
				} else if (key.equals("trunkImg")) {
					object.trunkImg = (String) subObj;
				} else if (key.equals("trunkOwner")) {
					object.trunkOwner = (String) subObj;
				} else if (key.equals("trunkType")) {
					object.truckType = (Integer) subObj;
				} else if (key.equals("trunkLength")) {
					object.truckLength = Double.valueOf(""+subObj);
				} else if (key.equals("auditingFlag")) {
					object.auditingFlag = (Integer) subObj;
				} else if (key.equals("ownerTel")) {
					object.ownerTel =( String) subObj;
				} else if (key.equals("tel")) {
					object.ownerTel =( String) subObj;
				} else if (key.equals("trunkWeight")) {
					object.trunkWeight = Double.valueOf(""+subObj);
				} else if (key.equals("location")) {
					object.location = ""+subObj;
				}else if (key.equals("userid")) {
					// Parsing through the text accepts 42 and "42" alike, while a fractional value
					// such as 42.5 or a JSON null throws NumberFormatException, which is not
					// caught.
					object.userid = Integer.valueOf(""+subObj).intValue();
				}else if (key.equals("cargoId")) {
					object.cargoId = Integer.valueOf(""+subObj).intValue();
				}else if (key.equals("receiptId")) {
					object.receiptId = Integer.valueOf(""+subObj).intValue();
				}else if (key.equals("city")) {
					object.city = ""+subObj;
				}else if (key.equals("ownerIntegrity")) {
					object.ownerIntegrity = Integer.valueOf(""+subObj).intValue();
				}else if (key.equals("province")) {
					object.province = ""+subObj;
				}else if (key.equals("longitude")) {
					object.longitude = Double.valueOf(""+subObj);
				}else if (key.equals("latitude")) {
					object.latitude = Double.valueOf(""+subObj);
				}else if (key.equals("releaseTime")) {
					object.releaseTime = ""+subObj;
				}else if (key.equals("departure")) {
					object.departure = ""+subObj;
				}else if (key.equals("destination")) {
					object.destination = ""+subObj;
				}else if (key.equals("hotWords")) {
					object.hotWords = ""+subObj;
				}else if (key.equals("userName")) {
					object.userName = ""+subObj;
				}else if (key.equals("headImg")) {
					object.headImg = ""+subObj;
				}else if (key.equals("truckLength")) {
					object.truckLength = Double.valueOf(""+subObj);
				}else if (key.equals("truckType")) {
					// Unlike userid, cargoId, receiptId and ownerIntegrity, this key uses a plain
					// cast, so a numeric string such as "2" throws ClassCastException.
					object.truckType = (Integer) subObj;
				}else if (key.equals("distance")) {
					// Distance is a number here, parsed as a double, whereas MonaInfo keeps its
					// distance as a string.
					object.distance = Double.valueOf(""+subObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

}
