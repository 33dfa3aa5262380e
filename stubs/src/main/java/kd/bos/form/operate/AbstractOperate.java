// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.operate;

/**
 * An operation of a form (save, submit, delete, ...), named by its key in the form's metadata.
 */
public class AbstractOperate {
    private final String operateKey;

    public AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
