package com.evtatra.demo4rent.extend.download;

/**
 * 定义的逐请求处理结果接口
 *
 */
public interface IResHandler<T> {

    /**
     * 下载中...
     *
     * @param total   文件总大小
     * @param progress 已经下载的进度
     */
    void onLoading(int total, int progress);

    /**
     * 成功结束
     */
    void onOver(Object result);

    /**
     * 失败结束
     *
     * @param errStr 错误详情
     */
    void onFailure(Object errStr);
}
