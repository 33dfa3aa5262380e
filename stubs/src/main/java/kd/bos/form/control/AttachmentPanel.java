// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadListener;

/**
 * An attachment panel: the attachments it shows are maps ("url", "name", "uid", ...).
 */
public class AttachmentPanel extends Control {
    private final List<UploadListener> uploadListeners = new ArrayList<>();
    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    public List<UploadListener> getUploadListeners() {
        return uploadListeners;
    }

    /** The attachments the panel currently shows. */
    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>(attachmentData);
    }

    /** Shows these attachments instead of the current ones. */
    public void bindData(List<Map<String, Object>> data) {
        attachmentData.clear();
        if (data != null) {
            attachmentData.addAll(data);
        }
    }

    public void remove(Map<String, Object> attachment) {
        attachmentData.remove(attachment);
    }
}
