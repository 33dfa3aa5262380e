// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.dataentity.serialization;

/**
 * What {@link DataEntitySerializer} writes.
 */
public class DataEntitySerializerOption {
    private boolean includeComplexProperty = true;
    private boolean includeCollectionProperty = true;
    private boolean includeDataEntityState;
    private boolean includeType;
    private IDataEntityBinder dataEntityBinder = new IDataEntityBinder() {
    };

    public boolean isIncludeComplexProperty() {
        return includeComplexProperty;
    }

    public void setIncludeComplexProperty(boolean includeComplexProperty) {
        this.includeComplexProperty = includeComplexProperty;
    }

    public boolean isIncludeCollectionProperty() {
        return includeCollectionProperty;
    }

    public void setIncludeCollectionProperty(boolean includeCollectionProperty) {
        this.includeCollectionProperty = includeCollectionProperty;
    }

    public boolean isIncludeDataEntityState() {
        return includeDataEntityState;
    }

    public void setIncludeDataEntityState(boolean includeDataEntityState) {
        this.includeDataEntityState = includeDataEntityState;
    }

    public boolean isIncludeType() {
        return includeType;
    }

    public void setIncludeType(boolean includeType) {
        this.includeType = includeType;
    }

    public IDataEntityBinder getDataEntityBinder() {
        return dataEntityBinder;
    }

    public void setDataEntityBinder(IDataEntityBinder dataEntityBinder) {
        this.dataEntityBinder = dataEntityBinder;
    }
}
