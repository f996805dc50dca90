package com.lorrodor.shasta.util;

import java.io.File;
import java.util.Map;

public class MapUtils {

	private MapUtils() {
	}

	public static void putInt(Map _map,Object _key,int _index) {
		_map.put(_key,new Integer(_index));
	}

	public static void putBoolean(Map _map,Object _key,boolean _boolean) {
		_map.put(_key,_boolean);
	}

	public static void putDouble(Map _map,Object _key,double _double) {
		_map.put(_key,new Double(_double));
	}

	public static void putFloat(Map _map,Object _key,float _float) {
		_map.put(_key,new Float(_float));
	}

	/** Return the int value associated with the specified key, or the 
			default value if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
		@param _default The default value to be returned if the lookup fails.
	*/
	public static int getInt(Map _map,Object _key,int _default) {
		Integer I = (Integer)_map.get(_key);
		if (I != null) {
			return I.intValue();
		}
		return _default;
	}

	/** Return the boolean value associated with the specified key, or the 
			default value if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
		@param _default The default value to be returned if the lookup fails.
	*/
	public static boolean getBoolean(Map _map,Object _key,boolean _default) {
		Boolean b = (Boolean)_map.get(_key);
		if (b != null) {
			return b.booleanValue();
		}
		return _default;
	}

	/** Return the float value associated with the specified key, or the 
			default value if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
		@param _default The default value to be returned if the lookup fails.
	*/
	public static float getFloat(Map _map,Object _key,float _default) {
		Float F = (Float)_map.get(_key);
		if (F != null) {
			return F.floatValue();
		}
		return _default;
	}

	/** Return the double value associated with the specified key, or the 
			default value if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
		@param _default The default value to be returned if the lookup fails.
	*/
	public static double getDouble(Map _map,Object _key,double _default) {
		Double D = (Double)_map.get(_key);
		if (D != null) {
			return D.doubleValue();
		}
		return _default;
	}

	/** Return the string associated with the specified key, or the default
			value if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
		@param _default The default value to be returned if the lookup fails.
	*/
	public static String getStringOrDefault(Map _map,Object _key,String _default) {
		String s = MapUtils.getString(_map,_key);
		if (s != null) {
			return s;
		} else {
			return _default;
		}
	}
	
	/** Return the file associated with the specified key, or null if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
	*/
	public static File getFile(Map _map,Object _key) {
		return (File)_map.get(_key);
	}

	/** Return the string associated with the specified key, or null if key not found.
		@param _map A map in which to look up key.
		@param _key The object to be used as a lookup key.
	*/
	public static String getString(Map _map,Object _key) {
		return (String)_map.get(_key);
	}
}
