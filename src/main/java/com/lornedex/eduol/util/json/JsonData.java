/*
 * Converts between JSON text and Java lists or objects with Gson, making a new Gson on each call.
 * getPersons and jsonToList(String, Type) take the element or list type from the caller.
 * jsonToList(String) asks for an unbounded list, so Gson fills it with its generic maps, lists,
 * numbers and strings.
 */
package com.lornedex.eduol.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonData {

	static public <T> List<T> getPersons(String jsonString, Class<T> clazzs) {  
        List<T> perList = new ArrayList<T>();  
        Gson gson = new Gson();  
        // Java erases T, so the element type is built from clazzs.
        perList = gson.fromJson(jsonString, TypeToken.getParameterized(List.class, clazzs).getType());
        return perList;  
    }  

	
	public  List<?> jsonToList(String jsonStr,Type type) {
		Gson gson = new Gson();
		List<?> objList = null;
		if (gson != null) {
			try{
				// Any parse failure is caught and printed, and null is returned, so callers must
				// check for null.
				objList = gson.fromJson(jsonStr, type);
		    }catch(Exception e){
		    	System.out.println("json 解析错误");
		    }
		}
	    return objList;
	}
	
	public static String jsonToString(List<?> list) {
		Gson gson = new Gson();
		String obstring = new String();
		if (gson != null) {
			obstring = gson.toJson(list);
		}
	    return obstring;
	}

	/**
	 * The result is declared as Object, so callers cast it; on a parse failure it is null.
	 */
	public <T> Object jsonToBean(String jsonStr,Class<T> cl) {
		Gson gson = new Gson();
		T obj = null;
		if (gson != null) {
			try{
				obj = gson.fromJson(jsonStr, cl);
		    }catch(Exception e){
		    	System.out.println("json 解析错误");
		    }
		}
	    return obj;
	}
	
    public  List<?> jsonToList(String jsonStr) {
		Gson gson = new Gson();
		List<?> objList = null;
		if (gson != null) {
			java.lang.reflect.Type type = new TypeToken<List<?>>() {}.getType();
			objList = gson.fromJson(jsonStr, type);
		}
	    return objList;
	}
}
