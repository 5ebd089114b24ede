/*
 * Parses one JSON object text into a user profile record: id, contact details, names, sex, image,
 * two date strings and a level. The static parser copies the nine recognised keys into fields of
 * the same names and skips others. Null or empty input returns null, and malformed text returns a
 * profile still at its defaults.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 7806050037946698020L;

	public int id;
	public String birth;
	public String tel;
	public String email;
	public String realName;
	public int sex;
	public String headimg;
	public String bithday;
	public float level;

	public static UserInfo convertJSONObject(String json) {

		if (json == null || json.length() == 0) {
			return null;
		}

		UserInfo object = new UserInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);

			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object subObj = jsonObj.get(key);

				if (key.equals("id")) {
					object.id = (Integer) subObj;
				} else if (key.equals("birth")) {
					object.birth = (String) subObj;
				} else if (key.equals("email")) {
					object.email = (String) subObj;
				} else if (key.equals("realName")) {
					object.realName = (String) subObj;
				} else if (key.equals("sex")) {
					object.sex = (Integer) subObj;
				} else if (key.equals("tel")) {
					object.tel = (String) subObj;
				} else if (key.equals("headimg")) {
					object.headimg = (String) subObj;
				} else if (key.equals("bithday")) {
					object.bithday = (String) subObj;
				} else if (key.equals("level")) {
					// level goes through its text, so 4 and "4.5" both parse, to 4.0 and 4.5,
					// while JSON null throws NumberFormatException.
					object.level = Float.valueOf("" + subObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

}
