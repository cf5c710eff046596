/*
 * Narrows a data model's rows for a filter condition by looking up the compared value in the
 * model's index instead of scanning rows. getFilterRowsByIndex tries getRowsByIndex and falls back
 * to the incoming rows whenever the index cannot be used or gives nothing. The exception is when
 * emptyFlag shows the index was consulted; then an empty result stands. Multiple right-hand values
 * are merged without duplicates, through a boolean mask for long lists and through the Adapter
 * classes otherwise.
 */
package com.fr.data.impl;

import com.fr.data.condition.CommonCondition;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataModelFilterProcessor;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexDataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractProvider;
import com.fr.stable.fun.mark.API;
import com.fr.stable.script.CalculatorProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/*
    未过滤也建索最差情况：
    最差情况是不能过滤，但建了索引；因此只能在索引建立的快的情况下比较适合使用
 */
@API(level = 1)
public abstract class AbstractDataModelFilterProcessor extends AbstractProvider implements DataModelFilterProcessor {
    // emptyFlag为true时，rows为空是合法的
    private boolean emptyFlag;
    //group索引value的数量阀值
    private final static int GROUP_LINE = 128;

    public AbstractDataModelFilterProcessor() {
    }

    public int currentAPILevel() {
        return 1;
    }

    @Override
    public String mark4Provider() {
        return getClass().getName();
    }

    public int[] getFilterRowsByIndex(Condition condition, DataModel dataModel, int[] calculateRows, CalculatorProvider calculator) {
        int[] ret = null;
        // Reset on every call, because the lookup sets it only on paths that actually reached the
        // index.
        emptyFlag = false;

        if (condition != null && dataModel instanceof IndexDataModel) {
            // 根据索引过滤行
            try {
                ret = getRowsByIndex(condition, (IndexDataModel) dataModel, calculateRows, calculator);
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

            // A non-empty result replaces calculateRows; an empty or null result does so only when
            // emptyFlag is set.
            if (ret != null && ret.length > 0) {
                return ret;
            }

            if (emptyFlag) {
                return ret;
            }
        }

        return calculateRows;
    }

    private int[] getRowsByIndex(Condition condition, IndexDataModel indexDataModel, int[] calculateRows, CalculatorProvider calculator) throws TableDataException {
        // 如果dataModel刚好有个属性是建立索引的，则返回这个属性筛选的行。
		/*
		 * 1. 过滤条件中的左值是dataModel的某一列
		 * 2. 过滤条件中的右值是一个值，可以由参数控件得到或是本身固定的值
		 * 3. 如果满足前两个条件，则返回所有该左值符合该条件的行
		 */

        if (calculateRows == null) return null;

        int[] indexRows = null;
        Adapter adapter = new ArrayAdapter();
        // The index answers only a CommonCondition whose comparison op is 0, applied to every row
        // of the model, meaning calculateRows is as long as the row count. Anything else returns
        // null, so the caller keeps its rows.
        if (condition == null || !(condition instanceof CommonCondition)) {
            return indexRows;
        }

        // 只处理全部行且比较符为等于(0)的情况
        if (calculateRows.length != indexDataModel.getRowCount()
                || ((CommonCondition) condition).getCompare().getOp() != 0) {
            return indexRows;
        }

        // The right value is resolved with the calculator, so a parameter-driven condition uses
        // its current value.
        Object rightValue = ((CommonCondition) condition).resolveRightValueOfCompare(calculator).getValue();
        int columnIndex = ((CommonCondition) condition).findColumIndexInDataModel(indexDataModel);

        if (columnIndex < 0) {
            // 左值不是DataModel的属性
            return indexRows;
        }

        try {

            // An FArray holds alternative values. An empty list returns null, more than GROUP_LINE
            // values go to the mask method, and shorter lists are unioned through the adapters in
            // first-seen order.
            if (rightValue instanceof FArray) {
                // 可能有重复的值，所以需要做去重
                if (((FArray) rightValue).length() == 0) return indexRows;

                if (((FArray) rightValue).length() > GROUP_LINE) {
                    return getRowsByIndex(indexDataModel, (FArray) rightValue, columnIndex);
                } else {
                    for (int i = 0; i < ((FArray) rightValue).length(); i++) {
                        int[] array = indexDataModel.getAllRowByKey(((FArray) rightValue).elementAt(i), columnIndex);

                        // add returns a new adapter once a second array joins, so the result must
                        // be reassigned. Keys giving rows [3, 1] then [1, 5] yield [3, 1, 5].
                        adapter = adapter.add(new ArrayAdapter(array));
                    }

                    //dataModel 有索引检索了
                    emptyFlag = true;
                }
            } else {
                // A scalar whose string form is empty returns null without touching the index.
                if (!StringUtils.isNotEmpty(GeneralUtils.objectToString(rightValue))) return indexRows;

                int[] array = indexDataModel.getAllRowByKey(rightValue, columnIndex);

                adapter = adapter.add(new ArrayAdapter(array));
                //dataModel 有索引检索了
                emptyFlag = true;
            }
        } catch (Exception ignored) {

        }

        // Any exception above is swallowed, so this returns whatever the adapter gathered, which
        // is null if no lookup finished.
        return adapter.toArray();
    }

    /**
     * Marks each matched row in a mask sized to the model's row count, counting a row only the
     * first time it is seen, then collects the marked indexes. Rows come out ascending: keys
     * giving [3, 1] then [1, 5] yield [1, 3, 5].
     */
    private int[] getRowsByIndex(IndexDataModel indexDataModel, FArray rightValue, int columnIndex) throws TableDataException {
        boolean[] iteratorRight = new boolean[indexDataModel.getRowCount()];
        int uniqueSize = 0;
        for (int i = 0; i < rightValue.length(); i++) {

            int[] array = indexDataModel.getAllRowByKey(rightValue.elementAt(i), columnIndex);
            for (int e : array) {
                if (!iteratorRight[e]) {
                    uniqueSize++;
                }

                iteratorRight[e] = true;
            }
        }

        int[] a = new int[uniqueSize];

        int j = 0;
        for (int i = 0; i < iteratorRight.length; i++) {
            if (iteratorRight[i]) {
                a[j++] = i;
            }
        }

        emptyFlag = true;

        return a;
    }

    /**
     * The chain starts as an ArrayAdapter with no rows. The first add simply takes the other
     * adapter, and any later add switches to a SetAdapter.
     */
    private interface Adapter{
        int[] toArray();
        Adapter add(ArrayAdapter adapter);
    }

    private class ArrayAdapter implements Adapter{
        private int[] rows;

        ArrayAdapter(){}

        ArrayAdapter(int[] rows) {
            this.rows = rows;
        }

        public int[] toArray(){
            return rows;
        }

        public Adapter add(ArrayAdapter adapter){
            if (rows == null) return adapter;

            SetAdapter setAdapter = new SetAdapter();
            setAdapter.add(this);
            setAdapter.add(adapter);
            return setAdapter;
        }
    }

    private class SetAdapter implements Adapter {
        /**
         * LinkedHashSet drops repeated rows while keeping the order in which they were added.
         */
        Set<Integer> retRowsSet = new LinkedHashSet<Integer>();

        public Adapter add(ArrayAdapter adapter){
            Collections.addAll(this.retRowsSet, ArrayUtils.toObject(adapter.toArray()));

            return this;
        }

        public int[] toArray(){
            return ArrayUtils.toPrimitive(retRowsSet.toArray(new Integer[retRowsSet.size()]));
        }
    }
}
