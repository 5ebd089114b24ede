/*
 * Parses one JSON object text into an evaluation record: a numeric id and level plus content, time
 * and two user strings. The static parser walks every key, copies the six known ones into fields
 * and skips the rest. Null or empty input returns null, and malformed JSON returns a record still
 * at its defaults.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationInfo implements Serializable {
	
	private static final long serialVersionUID = -441536657458135164L;
	public int id;
	public int evaluateLevel;
	public String evaluateContent;
	public String evaluateTime;
	public String evaluateUser;
	public String userName;
	
	public static EvaluationInfo convertJSONObject(String json){
		
		if (json == null || json.length() == 0){
			return null;
		}
		
		EvaluationInfo object = new EvaluationInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			Iterator<String> it = jsonObj.keys();
			while(it.hasNext()){
				String key = it.next();
				Object subObj = jsonObj.get(key);
				
				if (key.equals("id")){
					object.id = (Integer)subObj;
				} else if (key.equals("evaluateContent")){
					object.evaluateContent = (String)subObj;
				} else if (key.equals("evaluateLevel")){
					object.evaluateLevel = (Integer)subObj;
				}  else if (key.equals("evaluateTime")){
					object.evaluateTime = (String)subObj;
				} else if (key.equals("userName")){
					// Concatenation accepts any JSON type, so a number such as 17 becomes "17" and
					// JSON null becomes "null".
					object.userName = ""+subObj;
				} else if (key.equals("evaluateUser")){
					object.evaluateUser = ""+subObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
