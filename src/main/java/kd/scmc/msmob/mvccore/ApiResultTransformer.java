package kd.scmc.msmob.mvccore;

import java.util.List;

/**
 * 接口返回结果转换器
 * @param <T>
 */
@FunctionalInterface
public interface ApiResultTransformer<T> {

    /**
     * 将接口返回值转换为参数类型
     * @param resultList
     * @return
     */
    T transformResult(List<T> resultList);

}
