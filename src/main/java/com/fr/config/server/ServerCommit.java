/*
 * Commits collected configuration changes as one update. It first gathers the configuration
 * classes that every result reports as changed, then runs each result's doCommit inside a single
 * Configurations.update worker whose targets are those classes.
 */
package com.fr.config.server;

import com.fr.config.Configuration;
import com.fr.config.dao.CommitHelper;
import com.fr.transaction.CollectedResult;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerCommit implements CommitHelper {
	
	@Override
	public boolean commit(final List<CollectedResult> results) {
		// Null or empty input counts as success, with nothing to commit.
		if (results == null || results.isEmpty()) {
			return true;
		} 
		
		// The set drops duplicates, so a class changed by several results is targeted once.
		final Set changes = new HashSet();
		for (CollectedResult result : results) {
			changes.addAll(result.getChangeOfConfigs());
		}
		
		try {

			Configurations.update(new Worker() {

				@Override
				public void run() {
					for (CollectedResult result : results) {
						result.doCommit();
					}
				}

				@SuppressWarnings("unchecked")
				@Override
				public Class<? extends Configuration>[] targets() {
					// The deduplicated classes become the worker's target array; an empty set
					// gives an empty array.
					return (Class<? extends Configuration>[]) changes.toArray(new Class[changes.size()]); 
				}
				
			});
			
			return true;
		} catch (Throwable e) {
			// Any failure, Errors included, is caught and reported only as false.
			return false;
		}
	}
}
