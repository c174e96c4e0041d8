package cw.cex.integrate;

// CEX通讯连接状态监听者接口，所有想要监听连接状态的消息传递者都必须关注本接口
public interface IConnectionDirectorListener {
	/**
	 * 当从服务器收到消息
	 * @param connectionDirector	消息接收形柄
	 * @param message    消息内容
	 * @param msgtype		特殊处理的时候确定的消息类型
	 */
	public void OnReceivedServerMessage(IConnectionDirector  connectionDirector, String message,int msgtype);
	/**
	 * 当通讯状态发生异常变化
	 * @param connectionDirector	通讯管理器形柄
	 * @param oldState		原通讯状态，具体值参见IConnectionDirector中STATE_XXX值
	 * @param newState		新通讯状态，具体值参见IConnectionDirector中STATE_XXX值
	 */
	public void OnConnectionStateChanged(IConnectionDirector connectionDirector, int newState, int oldState);
}
