package kd.scmc.msmob.mvccore;

/**
 * 对接口结果进行处理的回调函数
 * @param <M> 对接口返回值处理后的引用类型
 */
@FunctionalInterface
public interface IMobileApiResultHandler<M> {
    /**
     * Called with the result already converted to M.
     */
    void handle(M apiResult);
}
