package cw.cex.data.receiver;

/**
 * 用户注册结果接收器
 */
public interface IUserRegisterReceiver {
    /**
     * 处理注册结果
     *
     * @param result     服务器返回codeid
     * @param userName     用户名
     * @param password    密码
     */
    void onReceivedRegisterResult(int result, String userName, String password);
}
