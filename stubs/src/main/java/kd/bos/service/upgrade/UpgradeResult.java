// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.service.upgrade;

import java.util.Map;

/** The outcome of an upgrade step: success, error text and log text. */
public class UpgradeResult {
    private boolean success;
    private String errorInfo;
    private String log;

    public UpgradeResult() {
    }

    /** From a result map: "success" (Boolean) and "info" (the log text). */
    public UpgradeResult(Map<String, Object> result) {
        this.success = Boolean.TRUE.equals(result.get("success"));
        Object info = result.get("info");
        this.log = info == null ? null : info.toString();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
