/*
 * Carries the outcome of a direction switch: either success with a new index or failure with a
 * message. Each factory method fills only the field for its own case. On failure newIndex stays 0,
 * and on success message stays null, so callers check isSuccess first.
 */
package kd.scmc.msmob.mvccore.direction;

public class SwitchResult {

    private int newIndex;
    private String message;
    private boolean success;

    public static SwitchResult success(int newIndex) {
        SwitchResult result = new SwitchResult();
        result.success = true;
        result.newIndex = newIndex;
        return result;
    }

    public static SwitchResult fail(String message) {
        SwitchResult result = new SwitchResult();
        result.success = false;
        result.message = message;
        return result;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
