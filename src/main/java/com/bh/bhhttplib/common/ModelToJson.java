/*
 * Builds JSON request text by hand. The outer braces and commas come from string concatenation,
 * and Gson escapes each key and string value. PostModelToJsonStr is the entry point for request
 * models and passes Bundle payloads to BundleToJsonStr. MapToJsonStr and EntityToJson serve other
 * callers.
 */
package com.bh.bhhttplib.common;

import android.os.Bundle;

import com.bh.bhhttplib.model.PostModel;
import com.google.gson.Gson;

import java.util.Map;
import java.util.Set;

public class ModelToJson {

	public static String PostModelToJsonStr(PostModel Pitem){	
		  Gson gson = new Gson();    
		  String poststr="{";		
		  String _action=Pitem.getAction()==null?"":Pitem.getAction();  //请求方法名
	     poststr+="\"action\":"+gson.toJson(_action) ;
		// A zero page index or size is left out entirely, and nonzero values go out as quoted
		// strings, so 3 becomes "pageIndex":"3".
		if(Pitem.getPageIndex()!=0)
		poststr+=",\"pageIndex\":"+"\""+Pitem.getPageIndex()+"\"";
		if(Pitem.getPageSize()!=0)
			poststr+=",\"pageSize\":"+"\""+Pitem.getPageSize()+"\"";
		if(Pitem.getJsonEntity()==null){
			poststr+=",\"jsonEntity\":{}";
		}
		else{
			// Bundle values pass through String.valueOf, so a stored 5 is sent as "5" and a null
			// as "null".
			if(Pitem.getJsonEntity() instanceof Bundle){
				poststr+=",\"jsonEntity\":"+BundleToJsonStr((Bundle) Pitem.getJsonEntity());
			}
			else{
				poststr+=",\"jsonEntity\":"+gson.toJson(Pitem.getJsonEntity());
			}
		}
	    poststr+="}";	
	    return poststr;
	}
	
	//Bundle 转 Json
	private static String BundleToJsonStr(Bundle bundle){
		Set<String> set = bundle.keySet();
		Object[] keys=set.toArray();
		int len = keys.length;
		if(len==0)
			return "{}";
		Gson gson = new Gson();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<keys.length;i++){
			String k = String.valueOf(keys[i]);
			// Braces are added inside the loop, on the first and last key, which works because the
			// empty case has already returned {}.
			if(i==0)
				sb.append("{");
		   sb.append(gson.toJson(k)).append(":").append(gson.toJson(String.valueOf(bundle.get(k))));
		   if(i==len-1){
			   sb.append("}");
		   }else{
			   sb.append(",");
		   }
		}
		return sb.toString();
	}
	
	//Map 转 JSON
	public static String MapToJsonStr(Map<String,String> map){		
		String jsonStr = "{";	
		// A null or empty map yields the four-letter text null, not {}.
		if(map==null||map.isEmpty()){
			return "null";
		}
		else{
		  Gson gson = new Gson();
		  Set<?> keySet = map.keySet();
		  for (Object key : keySet) {
		   jsonStr += gson.toJson(String.valueOf(key)) + ":" + gson.toJson(String.valueOf(map.get(key)))+",";   
		  }
		  // drop the trailing comma
		  jsonStr = jsonStr.substring(0,jsonStr.length() - 1 );		 
		  jsonStr += "}";
		  return jsonStr;
		}
	}
	
	//实体转Json
	public static String EntityToJson(Object entity){    
		  Gson gson = new Gson();  
	      return gson.toJson(entity);
	}
}
