package cw.cex.data;

/**
 * 修改密码接口
 * 
 */
public interface IChangePasswordReceiver {
    /**
     * 修改密码服务器响应
     * 
     * @param ret
     *            1：修改密码成功<br />
     *            2：修改密码失败
     */
    public void OnChangePasswordResponse(int ret);
}
