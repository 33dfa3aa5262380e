package kd.scmc.msmob.business.helper.change;

import java.util.Map;

/**
 * @ClassName : IEntryPage
 * @Description : 表身页面处理类接口，用于配合使用DataSourceHelper类进行字段映射处理
 */
public interface IEntryPage extends IMobilePage{
    /**
     * 获取表身实体的名称KEY
     *
     * @return 表身实体标识
     */
    String getEntryEntity();

    /**
     * 获取表身实体在实体列表中的名称与存放构成实体的实体关联的映射关系，
     * key:表身实体名称KEY，value:表身实体名称关联列
     *
     * @return 表身实体在实体列表中的名称与存放构成实体的实体关联的映射关系
     */
    Map<String, String> getRelationship();
}
