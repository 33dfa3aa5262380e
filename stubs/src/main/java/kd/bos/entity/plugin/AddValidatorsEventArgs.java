// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * onAddValidators argument: the validators the operation will run.
 */
public class AddValidatorsEventArgs {
    private final List<AbstractValidator> validators;

    public AddValidatorsEventArgs() {
        this(new ArrayList<>());
    }

    public AddValidatorsEventArgs(List<AbstractValidator> validators) {
        this.validators = validators;
    }

    public List<AbstractValidator> getValidators() {
        return validators;
    }

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }
}
