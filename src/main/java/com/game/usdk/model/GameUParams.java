/*
 * Stores string settings by key in a HashMap and converts them only when read: each typed getter
 * fetches the raw string through getString and parses it with the matching wrapper parse method.
 */
package com.game.usdk.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GameUParams {
	
	private Map<String, String> configs;

	public GameUParams() {
		this.configs = new HashMap<>();
	}

	/**
	 * Copies each entry through put; a null map leaves the instance empty.
	 */
	public GameUParams(Map<String, String> params) {
		this();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				this.put(key, params.get(key));
			}
		}
	}
	
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public String getString(String key) {
		String value = null;
		// A missing key and a key stored with a null value both give null, so every typed getter
		// returns null instead of parsing.
		if (configs.containsKey(key)) {
			value = configs.get(key);
		}
		return value;
	}

	public Integer getInt(String key) {
		String value = getString(key);
		// A present but non-numeric value such as "abc" throws NumberFormatException, as in the
		// other numeric getters; getBoolean instead returns false for anything but "true" in any
		// letter case.
		return value == null ? null : Integer.parseInt(value);
	}

	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	public Byte getByte(String key) {
		String value = getString(key);
		return value == null ? null : Byte.parseByte(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = configs.keySet();
		for (String key : keys) {
			// Writes one key=value line per entry, in HashMap iteration order, which is not
			// defined.
			sb.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return sb.toString();
	}

}
