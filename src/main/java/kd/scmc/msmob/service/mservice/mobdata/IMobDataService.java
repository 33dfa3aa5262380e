package kd.scmc.msmob.service.mservice.mobdata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.pojo.DataSourceConfig;

/**
 * <h1>移动业务表单数据</h1>
 * <p>处理各个移动业务表对应的PC业务的单据加载。</p>
 * <h2>加载方式</h2>
 * <ol>
 *     <li>调用{@link IMobDataService#loadData(String, FilterConstructor)}或{@link IMobDataService#loadData(String, FilterConstructor,
 *         DataSourceConfig)}方法加载数据，不分页。</li>
 *     <li>调用{@link IMobDataService#loadDataPage(String, FilterConstructor, DataSourceConfig, PageRequest)}加载数据，该方法与{@link
 *         IMobDataService#loadData(String, FilterConstructor)}方法加载无异，唯一差异是该方法可以进行分页，适用于移动业务中的分页加载
 *         逻辑。</li>
 * </ol>
 */
public interface IMobDataService {

    /**
     * 不分页获取单据数据
     *
     * @param mobBill 移动业务表单标识
     * @param filterConstructor 单据过滤对象{@link FilterConstructor}
     * @return 返回{@link DynamicObject[]}符合过滤对象的数组
     */
    DynamicObject[] loadData(String mobBill, FilterConstructor filterConstructor);

    /**
     * @param mobBill 移动业务表单标识
     * @param filterConstructor 单据过滤对象{@link FilterConstructor}
     * @param dataSourceConfig 数据源配置{@link DataSourceConfig}
     * @return 返回{@link DynamicObject[]}符合过滤对象的数组
     */
    DynamicObject[] loadData(String mobBill, FilterConstructor filterConstructor, DataSourceConfig dataSourceConfig);

    /**
     * @param mobBill 移动业务表单标识
     * @param filterConstructor 单据过滤对象{@link FilterConstructor}
     * @param dataSourceConfig 数据源配置{@link DataSourceConfig}
     * @param page 分页请求
     * @return 分页响应
     */
    PageResult loadDataPage(String mobBill, FilterConstructor filterConstructor, DataSourceConfig dataSourceConfig, PageRequest page);
}
