package cw.cex.data.receiver;

import cw.cex.logical.TransferableData;

/**
 * 新闻列表数据接收器
 */
public interface INewsListReceiver {
    /**
     * 处理新闻列表数据
     *
     * @param transferableData 用于传输数据的实体类
     */
    void onReceivedServerNewsList(TransferableData transferableData);
}
