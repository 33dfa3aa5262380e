// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.operate.interaction;

/**
 * What an operation asks the user to confirm or see: the form to show for it and a short message.
 */
public class InteractionContext {
    private String custShowFormId;
    private String simpleMessage;

    public InteractionContext() {
    }

    public String getCustShowFormId() {
        return custShowFormId;
    }

    public void setCustShowFormId(String custShowFormId) {
        this.custShowFormId = custShowFormId;
    }

    public String getSimpleMessage() {
        return simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
        this.simpleMessage = simpleMessage;
    }
}
