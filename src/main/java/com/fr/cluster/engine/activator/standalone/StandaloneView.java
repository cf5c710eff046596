/*
 * Presents a cluster view holding exactly one node, which gets a fresh UUID when the view is
 * built. Lookups and listings can only ever return that node.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.ClusterView;
import com.fr.general.GeneralUtils;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StandaloneView implements ClusterView {
	private final SingleNode node;
	/**
	 * Holds just the single node. The no-argument listNodes returns this list itself, not a copy.
	 */
	private final List<ClusterNode> list;

	StandaloneView() {
		node = new SingleNode();
		list = new ArrayList<ClusterNode>();
		list.add(node);
	}

	@Override
	public ClusterNode getCurrent() {
		return node;
	}

	@Override
	public ClusterNode getNodeById(String id) {
		// Any ID other than the node's own, including null, yields null.
		if (StringUtils.equals(id, node.getID())) {
			return node;
		}
		return null;
	}

	@Override
	public List<ClusterNode> listNodes() {
		return list;
	}

	@Override
	public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
		// Returns the one-element list when the filter accepts the node, otherwise an immutable
		// empty list.
		if (Filters.accept(filter, node)) {
			return listNodes();
		}
		return Collections.emptyList();
	}

	/**
	 * The name is the same string as the ID, and the IP is null. Each call to the address or
	 * version getters returns a new empty list, and the state is always Member.
	 */
	private class SingleNode implements ClusterNode {
		private final String id;

		private SingleNode() {
			this.id = GeneralUtils.getUUID();
		}

		@Override
		public String getID() {
			return id;
		}

		@Override
		public String getName() {
			return id;
		}

		@Override
		public String getIP() {
			return null;
		}

		@Override
		public List<String> getAvailableAddresses() {
			return new ArrayList<String>();
		}

		@Override
		public List<ProductVersion> getProductVersionList() {
			return new ArrayList<ProductVersion>();
		}

		@Override
		public int getHttpPort() {
			return 58312;
		}

		@Override
		public ClusterNodeState getState() {
			return ClusterNodeState.Member;
		}
	}
}
