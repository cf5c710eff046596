/*
 * Checks a row-count dimension against TempRestrictionConfig and throws MemoryAlarmException when
 * the limit is passed; create wraps a count in a RowCountDimension.
 */
package com.fr.data.impl.restriction;

import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.dimension.Dimension;
import com.fr.stable.StringUtils;

public class RowCountRestriction implements RestrictionDealer<Integer> {

    @Override
    public void check(Dimension<Integer> dimension) {
        // When row control is switched off, every count passes.
        if (!TempRestrictionConfig.getInstance().isOpenRowControl()) {
            return;
        }

        // The test is strictly greater, so a count equal to the maximum passes: with a maximum of
        // 1000, 1000 rows pass and 1001 rows fail.
        if (dimension.getMetric() > TempRestrictionConfig.getInstance().getMaxDSRowCount()) {
            String message = TempRestrictionConfig.getInstance().getRowOverMsg();
            // A blank configured message falls back to the localised default text.
            if (StringUtils.isEmpty(message)) {
                message = InterProviderFactory.getProvider().getLocText("Fine-Core_RowCount_Over_Message");
            }
            throw new MemoryAlarmException(message);
        }
    }

    @Override
    public Dimension<Integer> create(Integer integer) {
        return new RowCountDimension(integer);
    }
}
