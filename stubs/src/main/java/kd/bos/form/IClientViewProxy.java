// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.form;

/**
 * What a page sends to and remembers from the client.
 */
public interface IClientViewProxy {
    /** The state the client reported for a control. */
    Object getViewState(String key);

    /** Queues an action (e.g. "updateControlMetadata") for the client. */
    void addAction(String action, Object params);
}
