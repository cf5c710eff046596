/*
 * Acts as a single-node, non-clustered Cluster for use when none is configured. Every getter
 * builds fresh anonymous objects: a config whose setters discard input, a lock factory whose locks
 * never block, and a view holding only a blank current node. Events go straight to the local
 * EventDispatcher, and the node setters do nothing, so nothing set here is ever stored.
 */
package com.fr.cluster.core;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.base.ClusterConnectionProtocol;
import com.fr.cluster.base.ClusterNCSelectionStrategy;
import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.EventTrigger;
import com.fr.event.Null;
import com.fr.stable.Filter;
import com.fr.stable.Filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

/**
 * 空白集群，未设置集群时使用
 */
public class EmptyCluster implements Cluster {

    /**
     * Shared through getInstance; the class holds no state, so one instance suffices.
     */
    private static final EmptyCluster INSTANCE = new EmptyCluster();

    public static Cluster getInstance() {
        return INSTANCE;
    }

    @Override
    public ClusterConfig getConfig() {
        // A new config object is built on each call and its setters ignore their argument, so a
        // later get returns the same defaults; for example, getClusterName stays empty after
        // setClusterName.
        return new ClusterConfig() {
            @Override
            public boolean isCluster() {
                return false;
            }

            @Override
            public void setCluster(boolean isCluster) {

            }

            @Override
            public String getMCastAddress() {
                return "";
            }

            @Override
            public String getClusterName() {
                return "";
            }

            @Override
            public void setClusterName(String clusterName) {

            }

            @Override
            public ClusterConnectionProtocol getProtocol() {
                // Protocol and selection strategy are null here, not a default value, so callers
                // reading them must handle null.
                return null;
            }

            @Override
            public void setProtocol(ClusterConnectionProtocol clusterConnectionProtocol) {

            }

            @Override
            public ClusterNCSelectionStrategy getNCSelectionStrategy() {
                return null;
            }

            @Override
            public void setNCSelectionStrategy(ClusterNCSelectionStrategy ncSelectionStrategy) {

            }
        };
    }

    @Override
    public boolean isClusterMode() {
        return false;
    }

    @Override
    public ClusterLockFactory getLockFactory() {
        // Every get overload returns a new EmptyLock whatever name, class or object is passed, so
        // no two callers share or exclude each other.
        return new ClusterLockFactory() {
            @Override
            public ClusterLock get(String name) {
                return new EmptyLock();
            }

            @Override
            public ClusterLock get(Class<?> clazz) {
                return new EmptyLock();
            }

            @Override
            public ClusterLock get(Object object) {
                return new EmptyLock();
            }
        };
    }

    @Override
    public ClusterView getView() {
        return new ClusterView() {
            @Override
            public ClusterNode getCurrent() {
                // A new blank node is built on every getCurrent call, so two results are never the
                // same object.
                return new ClusterNode() {
                    @Override
                    public String getID() {
                        return "";
                    }

                    @Override
                    public String getName() {
                        return "";
                    }

                    @Override
                    public String getIP() {
                        return null;
                    }

                    @Override
                    public List<String> getAvailableAddresses() {
                        // Address and version lists are new empty mutable lists; the IP and state
                        // are null and the port is 0.
                        return new ArrayList<String>();
                    }

                    @Override
                    public <T> List<T> getProductVersionList() {
                        return new ArrayList<T>();
                    }

                    @Override
                    public int getHttpPort() {
                        return 0;
                    }

                    @Override
                    public ClusterNodeState getState() {
                        return null;
                    }
                };
            }

            @Override
            public ClusterNode getNodeById(String id) {
                // Only an id equal to the blank current node's ID returns that node; any other id,
                // null included, gives null, since String.equals is false for null.
                ClusterNode node = this.getCurrent();
                if (node.getID().equals(id)) {
                    return node;
                } else {
                    return null;
                }
            }

            @Override
            public List<ClusterNode> listNodes() {
                // The view always holds exactly one node, the current one.
                return Collections.singletonList(getCurrent());
            }

            @Override
            public List<ClusterNode> listNodes(Filter<ClusterNode> filter) {
                ClusterNode node = this.getCurrent();
                // With a filter, the result is that single node if accepted, otherwise an
                // immutable empty list.
                if (Filters.accept(filter, node)) {
                    return Collections.singletonList(node);
                } else {
                    return Collections.emptyList();
                }
            }
        };
    }

    @Override
    public EventTrigger getClusterEventTrigger(Filter<ClusterNode> filter) {
        // The filter argument is not used: every fire goes to the local EventDispatcher, sync or
        // async as named, no matter which nodes it would select.
        return new EventTrigger() {
            @Override
            public void fire(Event<Null> event) {
                EventDispatcher.fire(event);
            }

            @Override
            public <T> void fire(Event<T> event, T t) {
                EventDispatcher.fire(event, t);
            }

            @Override
            public void asyncFire(Event<Null> event) {
                EventDispatcher.asyncFire(event);
            }

            @Override
            public <T> void asyncFire(Event<T> event, T t) {
                EventDispatcher.asyncFire(event, t);
            }
        };
    }

    /**
     * Node setters do nothing, so names, addresses and ports passed here are dropped.
     */
    @Override
    public void setNodeName(String nodeName, String address) {

    }

    @Override
    public void setNodeIP(String nodeName, String address) {

    }

    @Override
    public void setNodeHttpPort(String nodeName, int port) {

    }

    /**
     * lock and unlock do nothing and never block, and both tryLock methods return true. Code that
     * proceeds only after a successful tryLock will therefore always proceed here.
     */
    private static class EmptyLock implements ClusterLock {
        @Override
        public void lock() {

        }

        @Override
        public void lockInterruptibly() throws InterruptedException {

        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long l, TimeUnit timeUnit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {

        }

        @Override
        public Condition newCondition() {
            // Returns null rather than a Condition, so a caller using the result gets a
            // NullPointerException.
            return null;
        }
    }

}
