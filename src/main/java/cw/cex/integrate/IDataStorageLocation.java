package cw.cex.integrate;

//用于设定数据存放路径的接口
public interface IDataStorageLocation {
	//设定数据存放路径
	//通知各个组件新的数据存放路径
	void SetDataStorageLocation(String fullpath);
	
	//清除缓存
	void ClearCache();
	
	//关闭数据库
	void CloseAllDatabase();
	
}
