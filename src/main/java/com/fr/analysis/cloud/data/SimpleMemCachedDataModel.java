/*
 * Copies every row of a JDBC ResultSet into an in-memory list of RowData plus a column-name array,
 * then answers DataModel lookups from that copy. It can also wrap a row list and name array built
 * elsewhere. The ResultSet constructor runs initResultSet, which gets names from creatColumnName
 * and rows from createRowList. A failure there leaves empty defaults instead of throwing. Lookups
 * return 0, "" or null for null state or indexes past the end, and release() empties the rows.
 */
package com.fr.analysis.cloud.data;

import com.fr.data.AbstractDataModel;
import com.fr.data.ArrayListRowData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.RowData;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// 将结果集的全部数据缓存在内存中
public class SimpleMemCachedDataModel extends AbstractDataModel{
	private String[] columnNames;
	private List<RowData> data;
	
	/**
	 * The given list and array are kept by reference, so the caller's later changes show through,
	 * and release() clears the caller's list.
	 */
	public SimpleMemCachedDataModel(List<RowData> rowDatas, String[] columnName) {
		this.columnNames = columnName;
		this.data = rowDatas;
	}

    @SuppressWarnings("unused")
	public SimpleMemCachedDataModel(ResultSet rs){
        if(rs != null){
            initResultSet(rs);
        }
	}
	
    private void initResultSet(ResultSet rs){
    	try {
	        ResultSetMetaData rsmd = rs.getMetaData();
	        columnNames = creatColumnName(rsmd);
	        this.data = createRowList(rs, rsmd);
    	} catch ( Exception exc ) {
            if(data == null){
            	data = new ArrayList<RowData>();
            }
            if(columnNames == null){
            	columnNames = new String[0];
            }
            if(exc.getCause() != null){
            	FineLoggerFactory.getLogger().error("Caused By:" + exc.getCause().getMessage(), exc.getCause());
            }
        }
    }
    
	public int getColumnCount() throws TableDataException {
		if(columnNames != null){
           return columnNames.length;
		}
        return 0;
	}

	public String getColumnName( int columnIndex ) throws TableDataException {
        // Only the upper bound is checked, so an index at or past the column count yields ""
        // rather than an exception.
        if(columnNames != null && columnNames.length > columnIndex){
        	return columnNames[columnIndex];
		}
        return "";
	}

	public int getRowCount() throws TableDataException {
		if(data == null) {
			return 0;
		}
		return data.size();
	}

	public Object getValueAt( int rowIndex, int columnIndex ) throws TableDataException {
        // A row index past the end gives null, and the column index is passed straight to the row.
        if(null != data && data.size() > rowIndex){
        	return data.get(rowIndex).getColumnData(columnIndex);
        }
        return null;
	}
	
	public void release() throws Exception {
		super.release();
		if(data != null){
			data.clear();
		}
	}
	
    private String[] creatColumnName(ResultSetMetaData rsmd) throws SQLException{
        // JDBC columns are 1-based, hence the i + 1 when filling the 0-based array.
        int len = rsmd.getColumnCount();
        String[] nameArray = new String[len];
        for( int i = 0; i < len; i++ ) {
            String name = rsmd.getColumnName(i + 1);
            // A blank name gets a placeholder from its position: index 0 becomes "Column", index 2
            // becomes "Column2".
            nameArray[i] = ComparatorUtils.equals(name, "") ? "Column" + (i == 0 ? "" : String.valueOf(i)) : name;
            nameArray[i] = ComparatorUtils.equals(name, "") ? "Column" + (i == 0 ? "" : String.valueOf(i)) : name;
        }
        return nameArray;
    }
    
    private List<RowData> createRowList(ResultSet rs, ResultSetMetaData rsmd) throws TableDataException, SQLException{
    	List<RowData> list = new ArrayList<RowData>();
        int colNumber = rsmd.getColumnCount();
        
		try {
			while( rs.next() ) {
				ArrayListRowData rd = new ArrayListRowData();
				for( int i = 0; i < colNumber; i++ ) {
			        try{
			            rd.addColumnData(rs.getObject(i + 1));
			        }catch (SQLException e) {
			        	rd.addColumnData(null);
			        }
				}
				list.add( rd );
			}
		} catch (Exception e) {
			try {
				this.release();
			} catch (Exception re) {
				FineLoggerFactory.getLogger().error("Error happens while releaseConnection");
			}
            if(e.getCause() != null){
            	FineLoggerFactory.getLogger().error("Caused By:" + e.getCause().getMessage(), e.getCause());
            }
			throw new TableDataException(e.getMessage(), e);
		}
		return list;
    }
}
