/*
 * Holds an open API address, the class that maps its fields, and whether the source is queried or
 * invoked; all three are fixed at construction.
 */
package kd.scmc.msmob.mvccore;

public class OpenApiDataSource<M> {
    private final String address;
    private final Class<M> mappingClass;
    private final boolean useQuery;

    public OpenApiDataSource(String address, Class<M> mappingClass) {
        this.address = address;
        this.mappingClass = mappingClass;
        // The two-argument constructor defaults to query mode.
        this.useQuery = true;
    }

    public OpenApiDataSource(String address, Class<M> mappingClass, boolean useInvoke) {
        this.address = address;
        this.mappingClass = mappingClass;
        // Invoke mode is the opposite of query mode.
        this.useQuery = !useInvoke;
    }

    public String getAddress() {
        return this.address;
    }

    public Class<M> getMappingClass() {
        return this.mappingClass;
    }

    public boolean isUseQuery() {
        return useQuery;
    }
}
