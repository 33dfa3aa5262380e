// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

/**
 * One error of an operation: its message, level and the primary key of the data entity it is about.
 */
public class OperateErrorInfo {
    private String message;
    private ErrorLevel level;
    private Object pkValue;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String message, ErrorLevel level, Object pkValue) {
        this.message = message;
        this.level = level;
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public void setLevel(ErrorLevel level) {
        this.level = level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    @Override
    public String toString() {
        return message;
    }
}
