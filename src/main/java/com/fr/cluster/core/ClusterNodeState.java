/*
 * Lists the states a cluster node can report through getState.
 */
package com.fr.cluster.core;

/**
 * 节点的状态
 */
public enum ClusterNodeState {

	NotStarted,
	Crashed,
	OutSide,
	Approaching,
	Member,
	Leaving;

}
