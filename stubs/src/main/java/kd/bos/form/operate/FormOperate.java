// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

/**
 * An operation run from a form; it carries the option (variables) handed to the operation.
 */
public class FormOperate extends AbstractOperate {
    private final OperateOption option;

    public FormOperate(String operateKey) {
        this(operateKey, null);
    }

    public FormOperate(String operateKey, OperateOption option) {
        super(operateKey);
        this.option = option == null ? OperateOption.create() : option;
    }

    public OperateOption getOption() {
        return option;
    }
}
