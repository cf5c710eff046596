/*
 * Accepts every invocation, so this filter lets all calls through.
 */
package com.fr.cluster.engine.rpc.proxy.components;

import com.fr.rpc.Invocation;
import com.fr.stable.Filter;

public class DefaultInvokeFilter implements Filter<Invocation> {
	@Override
	public boolean accept(Invocation invocation) {
		return true;
	}
}
