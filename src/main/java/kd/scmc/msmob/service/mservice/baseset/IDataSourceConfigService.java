/*
 * Contract for building a mobile form's data-source configuration from its form key.
 */
package kd.scmc.msmob.service.mservice.baseset;

import kd.scmc.msmob.pojo.DataSourceConfig;

public interface IDataSourceConfigService {

    /**
     * 根据移动表单标识构建数据源配置
     *
     * @return kd.scmc.msmob.pojo.DataSourceConfig
     */
    DataSourceConfig getDataSourceConfig(String mobFormKey);
}
