/*
 * Lists plugin errors, pairing each constant with a fixed numeric code and a key string. toString
 * gives the number, not the constant name.
 */
package com.fr.plugin.error;

public enum PluginErrorCode {

    /**
     * None is 0, and the other codes run from 1 to 55 with gaps: 4, 7 to 12 and 23 are unused.
     * Because of these gaps, a code cannot be derived from ordinal(). Each number appears once, so
     * a code maps back to at most one constant.
     */
    None(0, "Fine-Core_Plugin_Error_None"),
    BeyondSystem(1, "Fine-Core_Plugin_Error_BeyondSystem"),
    BelowSystem(2, "Fine-Core_Plugin_Error_BelowSystem"),
    ResourceConflict(3, "Fine-Core_Plugin_Error_ResourceConflict"),
    ReadXmlError(5, "Fine-Core_Plugin_Error_ReadXmlError"),
    FindNoPlugin(6, "Fine-Core_Plugin_Error_FindNoPlugin"),
    InitInstanceError(13, "Fine-Core_Plugin_Error_InitInstanceError"),
    DependenceServiceNotStarted(14, "Fine-Core_Plugin_Error_DependenceServiceNotStarted"),
    InvalidBBSCode(15, "Fine-Core_Plugin_Error_InvalidBBSCode"),
    NetworkAnomaly(16, "Fine-Core_Plugin_Error_NetworkAnomaly"),
    NoInstallPackageFound(17, "Fine-Core_Plugin_Error_NoInstallPackageFound"),
    PluginAlreadyForbidden(18, "Fine-Core_Plugin_Error_PluginAlreadyForBidden"),
    PluginAlreadyEnabled(19, "Fine-Core_Plugin_Error_PluginAlreadyEnabled"),
    PluginRunningError(20, "Fine-Core_Plugin_Error_PluginRunningError"),
    InvalidInstallZip(21, "Fine-Core_Plugin_Error_InvalidInstallZip"),
    DownloadDependFileFailed(22, "Fine-Core_Plugin_Error_DownloadDependFileFailed"),
    InnerError(24, "Fine-Core_Plugin_Error_InnerError"),
    LockOfDependenceFile( 25, "Fine-Core_Plugin_Error_LockOfDependenceFile"),
    RemoteServiceNotStarted( 26, "Fine-Core_Plugin_Error_RemoteServiceNotStarted"),
    NeedDealWithPluginDependency(27, "Fine-Core_Plugin_Error_NeedDealWithPluginDependency"),
    UnzipFileError(28, "Fine-Core_Plugin_Error_UnzipFileError"),
    CycleDependencyFound(29, "Fine-Core_Plugin_Error_CycleDependencyFound"),
    NeedUninstallDependingPluginFirst(30, "Fine-Core_Plugin_Error_NeedUninstallDependingPluginFirst"),
    UpdateParameterError(31, "Fine-Core_Plugin_Error_UpdateParameterError"),
    WrongPluginMarker(32, "Fine-Core_Plugin_Error_WrongPluginMarker"),
    OperationNotSupport(33, "Fine-Core_Plugin_Error_OperationNotSupport"),
    NotPluginInstallPackage(34, "Fine-Core_Plugin_Error_NotPluginInstallPackage"),
    NoPluginToUpdate(35, "Fine-Core_Plugin_Error_NoPluginToUpdate"),
    HasNewerPluginWhenUpdate(36, "Fine-Core_Plugin_Error_HasNewerPluginWhenUpdate"),
    HasLowerPluginWhenInstall(37, "Fine-Core_Plugin_Error_HasLowerPluginWhenInstall"),
    HasHigherPluginWhenInstall(38, "Fine-Core_Plugin_Error_HasHigherPluginWhenInstall"),
    PluginAlreadyRunning(39, "Fine-Core_Plugin_Error_PluginAlreadyRunning"),
    InvalidLevel(40, "Fine-Core_Plugin_Error_InvalidLevel"),
    UnexpectedError(41, "Fine-Core_Plugin_Error_UnexpectedError"),
    PluginAlreadyInstalled(42, "Fine-Core_Plugin_Error_PluginAlreadyInstalled"),
    InvalidPluginFolder(43, "Fine-Core_Plugin_Error_InvalidPluginFolder"),
    CopyLicenseFileFailed(44, "Fine-Core_Plugin_Error_CopyLicenseFileFailed"),
    PreTaskRunFailed(45, "Fine-Core_Plugin_Error_PreTaskRunFailed"),
    InitClassesError( 46, "Fine-Core_Plugin_Error_InitClassesError"),
    AuthenticationFailed(47, "Fine-Core_Plugin_Error_AuthenticationFailed"),
    JustConvertToNewStructure(48, "Fine-Core_Plugin_Error_JustConvertToNewStructure"),
    LockOfFunctionRecorder(49, "Fine-Core_Plugin_Error_LockOfFunctionRecorder"),
    EnvNotSupport( 50, "Fine-Core_Plugin_Error_EnvNotSupport"),
    MultiLicenseEntry( 51, "Fine-Core_Plugin_Error_MultiLicenseEntry"),
    PluginNotInstalled( 52, "Fine-Core_Plugin_Error_PluginNotInstalled"),
    NeedRunDependingPluginFirst( 53, "Fine-Core_Plugin_Error_NeedRunDependingPluginFirst"),
    FrozenState( 54, "Fine-Core_Plugin_Error_FrozenState"),
    BackupDirDeleteFailed( 55, "Fine-Core_Plugin_Error_BackupDirDeleteFailed");

    /**
     * Callers see this value through both getCode and toString, so changing a number changes what
     * they receive.
     */
    private final int errorCode;
    private final String localeKey;

    /**
     * Each constant is built once with its code and key, and neither field can change afterwards.
     */
    PluginErrorCode(int errorCode, String localeKey) {
        this.errorCode = errorCode;
        this.localeKey = localeKey;
    }

    public int getCode() {
        return errorCode;
    }

    public String getLocaleKey() {
        return localeKey;
    }

    /**
     * Returns the code as text; for example, BelowSystem prints as "2". String concatenation and
     * logging therefore show the number, and name() gives the constant name.
     */
    @Override
    public String toString() {
        return String.valueOf(errorCode);
    }

    /**
     * Returns the key itself, not translated text, so the result always equals getLocaleKey().
     */
    public String getDescription () {
        return this.getLocaleKey();
    }
}
