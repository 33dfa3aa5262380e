/*
 * Supplies the API data source and adjusts the search parameters before a query.
 */
package kd.scmc.msmob.mvccore;

public interface IMobileApiSearch<M> {

    OpenApiDataSource<M> getDatasourceConfig();

    MobileSearchParameter getApiSearchParameters(MobileSearchParameter searchParameters);

}
