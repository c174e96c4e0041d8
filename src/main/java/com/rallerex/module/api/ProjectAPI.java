package com.rallerex.module.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallerex.module.commom.BaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * Builds the form parameters for each backend or car-info call and hands them to request() as
 * POST. Results come back to the given activity under requestId, so each caller must use distinct
 * ids to tell the replies apart.
 */
public class ProjectAPI extends BaseAPI {

	/**
	 * 专项详情
	 * @param pid
	 * @param listener
	 * @param requestId
	 */
	public void GetZXDetails(String pid,BaseActivity listener,int requestId)
	{
		RequestParams params = new RequestParams();
		// The backend expects the project id under the key "id", not "pid".
		params.put("id", pid);
		String url=API_SERVER+"/pinfodetail?";
		request(url,params,"POST",false,listener,requestId);
	}
	
	/**
	 * 专项图片
	 * @param depart
	 * @param listener
	 * @param requestId
	 */
	public void GetHomeImage(String depart,BaseActivity listener,int requestId)
	{
		RequestParams params = new RequestParams();
		params.put("depart", depart);
		String url=API_SERVER+"/pinfocover?";
		request(url,params,"POST",false,listener,requestId);
	}
	
	/**
	 * 天气查询
	 * @param key
	 *            必填 调用凭证
	 * @param language
	 *            必填 query语句中的语言 useing UTF-8
	 *            为windows操作系统编码（JavaScript vbscript
	 *            vbscript.encode jscript
	 *            jscript.encode）；useing GBK为其它使用GBK编码的程序
	 * @param city
	 *            必填 需要查询的城市
	 */
	public void Get_Weather(String key, String language, String city,
			BaseActivity listener, int requestId, Context con) {
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("language", language);
		params.put("city", city);
		// This call uses its own absolute service URL instead of API_SERVER, so changing
		// API_SERVER does not move it.
		String url="http://service.carinfo.example:88/service/weather/info/querybycity?";
		request(url, params, "POST", false, listener, requestId);
		
		// The request time is stored as soon as the request is sent, not when a reply arrives, so
		// a failed call still counts as the latest weather query. commit() writes synchronously on
		// the calling thread.
		SharedPreferences pre = con.getSharedPreferences(
				WEATHER_PRE, Context.MODE_PRIVATE);
		pre.edit().putLong(WEATHER_DAY_PRE, System.currentTimeMillis() )
				.commit();
	}

	/**
	 * 车违章城市列表
	 * 
	 * @param listener
	 * @param key
	 *            必填 调用凭证
	 * @param language
	 *            必填 query语句的语言编码
	 * @param code
	 *            非必填 城市code编码
	 * @param requestId
	 */
	public void Get_City(BaseActivity listener, String key, String language,
			String code, int requestId) {
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("language", language);
		params.put("code", code);
		String url="http://service.carinfo.example:88/service/illegal/city/query?";
		request(url, params, "POST", false,
				listener, requestId);
	}

	/**
	 * 车违章查询
	 * 
	 * @param listener
	 * @param key
	 *            必填 调用凭证
	 * @param language
	 *            必填 query语句的语言编码
	 * @param ruleId
	 *            必填 车次代码，请参照具体城市的的规则代码说明标识
	 * @param carNo
	 *            必填 车牌号码
	 * @param types
	 *            必填 车辆类型（如：02）
	 * @param engineno
	 *            必填 发动机号
	 * @param classaid
	 *            必填 车架号
	 * @param regist
	 *            必填 车注册时间（如：2010-10-20）
	 * @param requestId
	 */
	public void Get_IllegalRecord(BaseActivity listener, String key,
			String language, String ruleId, String carNo, String types,
			String engineno, String classaid, String regist, int requestId) {
		// The wire keys differ from the Java names: ruleId is sent as "rule", carNo as "number",
		// types as "type", engineno as "engine" and classaid as "classa".
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("language", language);
		params.put("rule", ruleId);
		params.put("number", carNo);
		params.put("type", types);
		params.put("engine", engineno);
		params.put("classa", classaid);
		params.put("regist", regist);
		String url="http://service.carinfo.example:88/service/illegal/info/query?";
		request(url, params, "POST", false, listener, requestId);
	}

    /**
     * 车违章查询
     *
     * @param listener
     * @param key
     *            必填 调用凭证
     * @param language
     *            必填 query语句的语言编码
     * @param ruleId
     *            必填 车次代码，请参照具体城市的的规则代码说明标识
     * @param carNo
     *            必填 车牌号码
     * @param types
     *            必填 车辆类型（如：02）
     * @param engineno
     *            必填 发动机号
     * @param classaid
     *            必填 车架号
     * @param requestId
     */
    public void Get_IllegalRecord(BaseActivity listener, String key,
                                  String language, String ruleId, String carNo, String types,
                                  String engineno, String classaid, int requestId) {
        // Same query as the full overload but without "regist". All illegal-record variants post
        // to one endpoint and differ only in which fields they include.
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("language", language);
        params.put("rule", ruleId);
        params.put("number", carNo);
        params.put("type", types);
        params.put("engine", engineno);
        params.put("classa", classaid);
        String url="http://service.carinfo.example:88/service/illegal/info/query?";
        request(url, params, "POST", false, listener, requestId);
    }

    /**
     * 车违章查询
     * @param listener
     * @param key
     *            必填 调用凭证
     * @param language
     *            必填 query语句的语言编码
     * @param ruleId
     *            必填 车次代码，请参照具体城市的的规则代码说明标识
     * @param carNo
     *            必填 车牌号码
     * @param types
     *            必填 车辆类型（如：02）
     * @param classaid
     *            必填 车架号
     * @param requestId
     */
    public void Get_IllegalRecordByNoEnginecode(BaseActivity listener, String key,
                                  String language, String ruleId, String carNo, String types,
                                 String classaid, int requestId) {
        // Leaves out "engine" entirely rather than sending it empty, for rules that need only the
        // frame number.
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("language", language);
        params.put("rule", ruleId);
        params.put("number", carNo);
        params.put("type", types);
        params.put("classa", classaid);
        String url="http://service.carinfo.example:88/service/illegal/info/query?";
        request(url, params, "POST", false, listener, requestId);
    }

    /**
     * 车违章查询
     * @param listener
     * @param key
     *            必填 调用凭证
     * @param language
     *            必填 query语句的语言编码
     * @param ruleId
     *            必填 车次代码，请参照具体城市的的规则代码说明标识
     * @param carNo
     *            必填 车牌号码
     * @param types
     *            必填 车辆类型（如：02）
     * @param engineno
     *            必填 发动机号
     * @param requestId
     */
    public void Get_IllegalRecordByNoClassa(BaseActivity listener, String key,
                                         String language, String ruleId, String carNo, String types,
                                         String engineno, int requestId) {
        // Leaves out "classa" entirely, for rules that need only the engine number.
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("language", language);
        params.put("rule", ruleId);
        params.put("number", carNo);
        params.put("type", types);
        params.put("engine", engineno);
        String url="http://service.carinfo.example:88/service/illegal/info/query?";
        request(url, params, "POST", false, listener, requestId);
    }


    /**
     * 车违章查询
     * @param listener
     * @param key
     *            必填 调用凭证
     * @param language
     *            必填 query语句的语言编码
     * @param ruleId
     *            必填 车次代码，请参照具体城市的的规则代码说明标识
     * @param carNo
     *            必填 车牌号码
     * @param types
     *            必填 车辆类型（如：02）
     * @param requestId
     */
    public void Get_IllegalRecord(BaseActivity listener, String key,
                                  String language, String ruleId, String carNo, String types,
                                   int requestId) {
        // The minimal form sends only plate, type and rule, for rules that need neither engine nor
        // frame number.
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("language", language);
        params.put("rule", ruleId);
        params.put("number", carNo);
        params.put("type", types);
        String url="http://service.carinfo.example:88/service/illegal/info/query?";
        request(url, params, "POST", false, listener, requestId);
    }

}
