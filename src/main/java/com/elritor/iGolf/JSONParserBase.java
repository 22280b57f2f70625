package com.elritor.iGolf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for classes that parse JSON objects.
 */
public abstract class JSONParserBase {
	
	/**
	 * Gets an array value from a JSON object. Returns null if the value isn't found.
	 */
	protected JSONArray getArray(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))
			return object.getJSONArray(key);
		else
			return null;
	}
	
	/**
	 * Gets a boolean value from a JSON object. Returns false if the value isn't found.
	 */
	protected boolean getBoolean(JSONObject object, String key) throws JSONException {
		
	    if (object.has(key) && !object.isNull(key)) {	  
	        if (object.get(key).getClass() == Boolean.class)
	            return object.getBoolean(key);
            else
            {
                int value = object.getInt(key);
                return (value != 0);
            }
	    }
	    
		return false;
	}
	
	/**
	 * Gets a double value from a JSON object. Returns 0 if the value isn't found.
	 */
	protected double getDouble(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))	
			return object.getDouble(key);
		else
			return 0;
	}
	
	/**
	 * Gets an int value from a JSON object. Returns 0 if the value isn't found.
	 */
	protected int getInt(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))
			return object.getInt(key);
		else
			return 0;
	}
	
	/**
	 * Gets a long value from a JSON object. Returns 0 if the value isn't found.
	 */
	protected long getLong(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))
			return object.getLong(key);
		else
			return 0;
	}
	
	/**
	 * Gets an object value from a JSON object. Returns null if the value isn't found.
	 */
	protected JSONObject getObject(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))
			return object.getJSONObject(key);
		else
			return null;
	}
	
	/**
	 * Gets a string value from a JSON object. Returns null if the value isn't found.
	 */
	protected String getString(JSONObject object, String key) throws JSONException {
		if (object.has(key) && !object.isNull(key))
			return object.getString(key);
		else
			return null;
	}
	
	/**
	 * Interface for parsing an item of an array of objects.
	 */
	public interface ItemParser {
		Object parse(Object obj);
	}
	
	/**
	 * Parses an array of objects within a JSON object using the specified ItemParser.
	 */
	protected List parseArray(JSONObject parent, String name, ItemParser parser) throws JSONException {
		List array = new ArrayList(10);
		JSONArray json = getArray(parent, name);
		if (json == null)
			return array; // Return an empty array
		
		for (int i = 0; i < json.length(); i++) {
			Object obj = parser.parse(json.get(i));
			array.add(obj);
		}
		
		return array;
	}
}
