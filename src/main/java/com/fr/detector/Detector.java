/*
 * Fluent base for server reachability checks: the type, host, password and port setters each
 * return this, so calls can be chained before ping(). Hosts and ports are kept in separate lists
 * and matched by index, so they must be added in pairs and in the same order.
 */
package com.fr.detector;

import java.util.LinkedList;
import java.util.List;

public abstract class Detector {

    protected List<String> hosts = new LinkedList<String>();
    protected List<Integer> ports = new LinkedList<Integer>();
    protected String password;
    protected Server type;

    public Detector type(Server type){
        this.type = type;
        return this;
    }

    public Detector host(String host) {
        this.hosts.add(host);
        return this;
    }

    public Detector password(String pwd){
        this.password = pwd;
        return this;
    }

    public Detector port(int port) {
        this.ports.add(port);
        return this;
    }

    public abstract boolean ping() throws DetectorException;

}
