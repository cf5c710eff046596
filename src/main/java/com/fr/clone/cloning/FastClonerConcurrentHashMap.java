/*
 * Deep-copies a map into a new ConcurrentHashMap, cloning each key and value through the given
 * cloner with the shared referenceObjects map.
 */
package com.fr.clone.cloning;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FastClonerConcurrentHashMap implements IFastCloner {

	public FastClonerConcurrentHashMap() {
	}

	public Object clone(Object obj, IDeepCloner cloner, Map<Object, Object> referenceObjects) {
		Map source = (Map) obj;
		Map newMap = new ConcurrentHashMap();
		for (Object entry : source.entrySet()) {
			Map.Entry mapEntry = (Map.Entry) entry;
			// ConcurrentHashMap rejects nulls, so a cloned key or value that is null makes put
			// throw NullPointerException.
			newMap.put(cloner.deepClone(mapEntry.getKey(), referenceObjects), cloner.deepClone(mapEntry.getValue(),
					referenceObjects));
		}
		return newMap;
	}
}
