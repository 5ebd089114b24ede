/*
 * Turns one JSON object text into a serializable record holding an id, an image, a URL and text
 * content. The static parser below fills it. Null or empty input yields null, and text that fails
 * to parse yields a record left at its defaults.
 */
package com.fenredor.wubendistribution.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ADInfo implements Serializable{

	private static final long serialVersionUID = -8373906535156257427L;
	public int id;
	public String messageImg;
	public String messageUrl;
	public String messageContent;
	
	
	/**
	 * Keys other than the four known ones are skipped. An id that is not a JSON integer makes the
	 * cast throw ClassCastException, which escapes this method.
	 */
	public static ADInfo convertJSONObject(String json){
		
		if (json == null || json.length() == 0){
			return null;
		}
		
		ADInfo object = new ADInfo();
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			Iterator<String> it = jsonObj.keys();
			while(it.hasNext()){
				String key = it.next();
				Object subObj = jsonObj.get(key);
				
				if (key.equals("id")){
					object.id = (Integer)subObj;
				} else if (key.equals("messageImg")){
					object.messageImg = (String)subObj;
				} else if (key.equals("messageUrl")){
					object.messageUrl = (String)subObj;
				} else if (key.equals("messageContent")){
					object.messageContent = (String)subObj;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
