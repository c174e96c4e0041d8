package cw.cex.data.receiver;

/**
 * 用户注册结果接收器
 */
public interface IUserRegisterReceiver {
    /**
     * 处理注册结果
     *
     * @param userId     服务器返回codeid
     * @param name         用户名
     * @param phoneNumber 用户账号
     */
    void onReceivedRegisterResult(int userId, String name, String phoneNumber);
}
