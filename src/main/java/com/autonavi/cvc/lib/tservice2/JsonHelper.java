/*
 * Fills plain Java objects from JSON by reflection: each key k of a JSON object is written to the
 * declared field named f_ plus k in the target's class, converted by the field's type. Strings,
 * the integer, floating-point and boolean types and their wrappers are read directly. A field of
 * any other type is created with its no-arg constructor and filled recursively from the nested
 * JSON object. fillObjects repeats this for each element of an array and appends to the caller's
 * list the objects that filled with ERR_OK.
 */
package com.autonavi.cvc.lib.tservice2;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json帮助类
 *
 */
public class JsonHelper {
	
	public static final int ERR_OK = 0;
	public static final int ERR_NULL = 10;
	public static final int ERR_ACCESS_DENY = 20;
	
	public JsonHelper(){}

	/**
	 * 批量填充对象
	 * @param nodes
	 * @param list
	 * @param clsOfObj
	 * @return
	 */
	public static int fillObjects(JSONArray nodes, List list, Class clsOfObj) {
		
		if(nodes == null || list == null || clsOfObj == null)
			return ERR_NULL;
		
		for(int k=0; k<nodes.length(); k++)
		{
			JSONObject subObj = null;
			try {
				// An element that is not a JSON object has its exception printed and is skipped.
				subObj = nodes.getJSONObject(k);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			if(subObj == null)
				continue;
			
			try {
				// The class needs an accessible no-arg constructor; if creating or filling the
				// object throws, the element is dropped silently.
				Object newObj = clsOfObj.newInstance();
				
				if(fillObject(subObj, newObj) == ERR_OK)
					list.add(newObj);
			}catch(Exception ex) { }
		}
		
		// Returns ERR_OK even when some or all elements were skipped.
		return ERR_OK;
	}
	
	/**
	 * 从json对象，填充属性到一个obj
	 * @param node
	 * @param obj
	 * @return
	 */
	public static int fillObject(JSONObject node, Object obj) {
		
		if(obj == null)
			return ERR_NULL;
		
		Class cls = obj.getClass();
		Iterator<String> keys = node.keys();
		
		String key     = "";
		while(keys.hasNext()) {
			
			// 节点名称
			key = keys.next();
			
			Field fd = null;
			boolean bFieldOK = true;
			try {
				// getDeclaredField looks only at the object's own class, not its superclasses. The
				// key name maps to field f_name, and keys without a matching field are ignored.
				fd = cls.getDeclaredField("f_" + key);
			} catch (SecurityException e) {
				// Returns at once, and fields set for earlier keys keep their values.
				return ERR_ACCESS_DENY;
			} catch (NoSuchFieldException e) {
				bFieldOK = false;
			}
			
			if(fd == null)
				bFieldOK = false;
			
			if(bFieldOK) {
				Class<?> fdcls = fd.getType();
				
				// 字符串
				if(fdcls.equals(String.class)) {
					try {
						// setAccessible is never called, so only fields this class may access get
						// written. An access or type error is swallowed and the field keeps its
						// value.
						fd.set(obj, node.getString(key));
					} catch (Exception ex) {}
					
					continue;
				}
				
				// 整形
				if(fdcls.equals(Integer.class) || fdcls.equals(int.class)) {
					try{
						fd.set(obj, node.getInt(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 长整型
				if(fdcls.equals(Long.class) || fdcls.equals(long.class)) {
					try{
						fd.set(obj, node.getLong(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 双精度浮点
				if(fdcls.equals(Double.class) || fdcls.equals(double.class)) {
					try{
						fd.set(obj, node.getDouble(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 单精度浮点
				if(fdcls.equals(Float.class) || fdcls.equals(float.class)) {
					try{
						// The value is read as a double and narrowed; for example, 1.25 becomes
						// 1.25f.
						fd.set(obj, (float) node.getDouble(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 布尔类型
				if(fdcls.equals(Boolean.class) || fdcls.equals(boolean.class)) {
					try{
						fd.set(obj, node.getBoolean(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 短整型（整形）
				if(fdcls.equals(Short.class) || fdcls.equals(short.class)) {
					try{
						// The int is narrowed without a range check; for example, 70000 becomes
						// 4464.
						fd.set(obj, (short) node.getInt(key));
					}catch(Exception ex) {}
					
					continue;
				}
				
				// 其他类型，可能为其他Json对象
				try{
					// If the value is not a JSON object, or the type lacks a no-arg constructor,
					// the exception is swallowed and the field is left as it was.
					Object newObj = fdcls.newInstance();
					if(fillObject(node.getJSONObject(key), newObj) == ERR_OK)
						fd.set(obj, newObj);
				}catch(Exception ex) {}
			}
		}
		
		return ERR_OK;
	}
	
	/**
	 * 尚未实现，始终返回 true
	 * @param obj
	 * @param inOut
	 * @return
	 */
	public static boolean genJsonStr(Object obj, StringBuilder inOut) {
		return true;
	}

}
