/*
 * A ConnectionHolder that wraps a DBSession and counts its users. request and release change the
 * count, and close releases one use and closes the session only when the count reaches zero.
 * Transaction calls go straight to the session.
 */
package com.fr.transaction;

import com.fr.stable.db.session.DBSession;

public class SessionHolder implements ConnectionHolder {

    /**
     * Counts outstanding uses. For example, after two requests one close leaves the count at 1
     * with the session open, and a second close brings it to 0 and closes the session.
     */
    private int requestCount = 0;

    private DBSession dbSession;

    public SessionHolder(DBSession dbSession){
        this.dbSession = dbSession;
    }

    @Override
    public void request() {
        requestCount++;
    }

    @Override
    public void release() {
        requestCount--;
    }

    @Override
    public Object getConnection() {
        return dbSession;
    }

    @Override
    public void setConnection(Object connection) {
        // The cast throws ClassCastException for any object that is not a DBSession.
        dbSession = (DBSession)connection;
    }

    @Override
    public void begin() {
        dbSession.beginTransaction();
    }

    @Override
    public void commit() {
        dbSession.commitTransaction();
    }

    @Override
    public void rollback() {
        dbSession.rollbackTransaction();
    }

    @Override
    public void close() {
        release();
        if(requestCount == 0){
            dbSession.closeSession();
        }
    }

}
