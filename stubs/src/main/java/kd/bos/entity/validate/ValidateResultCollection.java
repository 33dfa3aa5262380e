// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation results of an operation, one per validator that found errors.
 */
public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public ValidateResultCollection() {
    }

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    /** Keeps the result when it holds errors. */
    public void addValidateError(ValidateResult result) {
        if (result != null && !result.getAllErrorInfo().isEmpty()) {
            validateErrors.add(result);
        }
    }
}
