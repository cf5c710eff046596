/*
 * Enumerates the licensable product features. Each constant creates and wraps a BaseFunctionPoint,
 * so initialising the enum registers all 27 points in the shared registry and reads their license
 * support. Every FunctionPoint method forwards to that wrapped instance.
 */
package com.fr.license.function;

import com.fr.license.exception.RegistEditionException;
import com.fr.regist.FunctionPoint;

import java.util.ArrayList;
import java.util.List;

public enum VT4FR implements FunctionPoint {

    /**
     * Markers need not follow declaration order and may skip values; here SourceRelation uses 0
     * and MobileBI uses 34.
     */
    WorkBook(17, "Fine-Core_LIC_Support_WorkBook"),//多sheet报表
    MultiEnv(19, "Fine-Core_LIC_Support_Multi_Env"),//多环境支持
    SourceRelation(0, "Fine-Core_LIC_Support_Source_Relation"),//数据源关联
    ParameterInterface(14, "Fine-Core_LIC_Support_Parameter_Interface"),//参数界面
    ReportletPrivilege(11, "Fine-Core_LIC_Support_Privilege"),//报表模板权限控制
    OnlineWrite(10, "Fine-Core_LIC_Support_Online_Write"),//web报表录入
    AdvancedFormula(2, "Fine-Core_LIC_Support_Advanced_Formula"),//高级函数
    DynamicChart(5, "Fine-Core_LIC_Support_Dynamic_Chart"),//动态图表
    Schedule(6, "Fine-Core_LIC_Support_Schedule"),//定时调度
    RemoteDesign(18, "Fine-Core_LIC_Support_Remote_Design"),//远程设计
    Poly(25, "Fine-Core_Poly"),
    InteractiveChart(26, "Fine-Core_Chart_Advanced_Interaction"),//图表高级交互
    ChartMap(27, "Fine-Core_Chart_Map"),//地图
    DataAnalysis(28, "Fine-Core_M_Data_Analysis"),//数据分析
    MobileShow(30, "Fine-Core_Mobile_show"),//移动端展示
    MultiExcelImport(31, "Fine-Core_Excel_Import"),//excel导入
    FsBI(32, "Fine-Core_FS_BI"),
    MobileBI(34, "Fine-Core_Mobile_BI"),
    Form(35, "Fine-Core_LIC_Form"),//表单
    MultiDataReport(36, "Fine-Core_Data_Upload"),//数据上报
    MultiPrivilege(38, "Fine-Core_Re_Multi_Privilege"),//多级权限
    PrintExport(42, "Fine-Core_Func_Print_Export"),//打印导出
    AlphaFine(43, "Fine-Core_Func_AlphaFine"),//AlphaFine
    AIOperation(44, "Fine_Core_Func_AI"),  //AI
    SmsMessage(45, "Fine-Core_Func_SMS"),  //短信消息
    MultiLogin(46, "Fine-Core_Func_Multi_Login"),  //多用户同时登录
    ExtendedChart(47, "Fine-Core_Func_Extended_Chart");//扩展图表


    private final FunctionPoint functionPoint;

    // marker 不能与其他功能点重复，否则校验失败
    VT4FR(int grouping, String word) {
        // A marker that repeats another point's marker makes checkValid throw during construction,
        // so the enum fails to initialise with an ExceptionInInitializerError.
        functionPoint = new BaseFunctionPoint(grouping, word);
    }

    /**
     * 获取所有功能点
     *
     * @return 所有功能点
     */
    public static List<FunctionPoint> getAll() {
        // Returns every registered BaseFunctionPoint, including any created outside this enum,
        // rather than the enum constants themselves.
        return new ArrayList<FunctionPoint>(BaseFunctionPoint.values());
    }

    @Override
    public int getMarker() {
        return functionPoint.getMarker();
    }

    @Override
    public String getLocaleKey() {
        return functionPoint.getLocaleKey();
    }

    @Override
    public boolean isSupport() {
        // Answers from the cached flag, which is updated by license change events rather than by
        // querying the license here.
        return functionPoint.isSupport();
    }

    @Override
    public void checkSupport() throws RegistEditionException {
        functionPoint.checkSupport();
    }

    @Override
    public String toString() {
        return functionPoint.toString();
    }
}
