/*
 * parseJson deserializes into a temporary ApiResponse through GsonUtils and copies only code and
 * message into this object, so fields added by subclasses are not filled.
 */
package cn.dortarex.app.response;

import com.android.external.base.exception.ParseJsonException;
import com.android.external.base.util.json.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 
 *         ApiResponse 解析基类
 * 
 */
public class ApiResponse {
	@SerializedName("code")
	public String code = "-1";
	@SerializedName("message")
	public String message = "unkown";

	/**
	 * 
	 * parseJson 解析json对象
	 *
	 * @param jsonObject
	 * @throws ParseJsonException
	 */
	public void parseJson(String jsonObject) throws ParseJsonException {

		ApiResponse response = (ApiResponse) GsonUtils.fromJson(jsonObject,
				ApiResponse.class);
		code = response.code;
		message = response.message;
	}
}
