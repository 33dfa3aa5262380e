// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.entity.param;

/**
 * A published parameter object (a parameter form), known by its id.
 */
public class ParamPublishObject {
    private String id;

    public ParamPublishObject() {
    }

    public ParamPublishObject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
