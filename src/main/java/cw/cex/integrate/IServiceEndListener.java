/*
 * Single no-argument callback signalling that a service has finished.
 */
package cw.cex.integrate;

/**
 * 各个服务类处理结束之后将结束信息广播出去，以便其他Activity关闭
 */
public interface IServiceEndListener {
	void serviceEnd();
}
