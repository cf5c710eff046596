/*
 * Enforces the configured SQL time limit by waiting on a query's future for at most that many
 * seconds. If the control is off, check returns at once. Otherwise every failure marks the unit's
 * result false before rethrowing, and only a timeout becomes a MemoryAlarmException with a
 * configured or localised message. create wraps a FutureTaskUnit in an SQLTimeDimension.
 */
package com.fr.data.impl.restriction;

import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.dimension.Dimension;
import com.fr.stable.StringUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SQLTimeRestriction implements RestrictionDealer<FutureTaskUnit> {
    @Override
    public void check(Dimension<FutureTaskUnit> dimension) {
        if (!TempRestrictionConfig.getInstance().isOpenSQLTimeControl()) {
            return;
        }

        int maxSQLTime = TempRestrictionConfig.getInstance().getMaxSQLTime();
        FutureTaskUnit metric = dimension.getMetric();
        try {
            // This blocks the calling thread. With a limit of 30, a query still running after 30
            // seconds raises TimeoutException; the task itself is not cancelled here.
            metric.getFutureTask().get(maxSQLTime, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Interruption and execution failures are wrapped as unchecked exceptions rather than
            // reported as the time alarm.
            metric.setResult(false);
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            metric.setResult(false);
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            metric.setResult(false);
            String msg = TempRestrictionConfig.getInstance().getSqlTimeOverMsg();
            if (StringUtils.isEmpty(msg)) {
                msg = InterProviderFactory.getProvider().getLocText("Fine-Core_SQLTime_Over_Message");
            }
            throw new MemoryAlarmException(msg);
        }
    }

    @Override
    public Dimension<FutureTaskUnit> create(FutureTaskUnit futureTaskUnit) {
        return new SQLTimeDimension(futureTaskUnit);
    }
}
