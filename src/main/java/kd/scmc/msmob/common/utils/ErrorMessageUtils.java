/*
 * Gathers the error entries of a failed operation into one list, and returns an empty list when
 * the operation succeeded.
 */
package kd.scmc.msmob.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;

/**
 *
 * @className: ErrorMessageUtils
 * @description: 获取错误信息的工具类
 */
public class ErrorMessageUtils {

    /**
     * 返回服务端的提示信息
     * @param result
     * @return
     */
    public static List<OperateErrorInfo> getErrorMessage(OperationResult result){
        // 循环result获取错误信息List
        boolean success = result.isSuccess();
        // The list is created before the success check, so callers always get a list and never
        // null.
        List<OperateErrorInfo> allErrorInfo=new ArrayList<>();
        if (!success) {
            // Entries from every failed validator come first; the overall message, when neither
            // null nor empty, is appended last as its own entry holding only the message text.
            List<ValidateResult> validateErrors = result.getValidateResult().getValidateErrors();
            for (ValidateResult validateError : validateErrors) {
                allErrorInfo.addAll(validateError.getAllErrorInfo());
            }
            String message = result.getMessage();
            if (message != null && !"".equals(message)) {
                OperateErrorInfo operateErrorInfo = new OperateErrorInfo();
                operateErrorInfo.setMessage(message);
                allErrorInfo.add(operateErrorInfo);
            }
        }
        return allErrorInfo;
    }

}
