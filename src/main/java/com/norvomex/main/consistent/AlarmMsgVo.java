package com.norvomex.main.consistent;

import android.util.Log;
import android.util.Pair;

import com.norvomex.main.util.Utils;

import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AlarmMsgVo {
	public int msgId = -1;
	public String title;
	public String content;
	public Pair<String,String> tagInfo = null;
	public int startTimeInSecond = Integer.MAX_VALUE;
	public int endTimeInSecond = 0;
	
	public AlarmMsgVo() {
		super();
	}
	
	/**
	 * Parses a push message such as
'{
"res":"ok",
"msg_id":"53",
"title":"\u6807\u9898",
"content":"\u5185\u5bb9",
"start_time":"1423132800",
"end_time":"1423195200",
"params":{
	"moduleid":"12"
	}
}'
	 * Only the last entry of "params" is kept in tagInfo.
	 *
	 * @param jsonData the message JSON
	 * @return false if the result is "ERR" or the data can't be parsed
	 */
	public boolean parse(String jsonData) {

		try {
			JSONTokener jsonParser = new JSONTokener(jsonData);
			JSONObject js = (JSONObject) jsonParser.nextValue();

			String res = Utils.jsTryStr("res", js);
			if(res.equals("ERR"))
			{
				return false;
			}
			
			msgId = Utils.jsTryInt("msg_id", js);
			if(msgId > 0)
			{
				title = Utils.jsTryStr("title", js);
				content = Utils.jsTryStr("content", js);
				startTimeInSecond = Utils.jsTryInt("start_time", js);
				endTimeInSecond = Utils.jsTryInt("end_time", js);
				
				JSONObject paramsObj = js.getJSONObject("params");
				Iterator<String> keys = paramsObj.keys();
				while(keys.hasNext()) {
					String key = keys.next(); 
					tagInfo = Pair.create(key, paramsObj.getString(key));
				}
			}
			
			return true;
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.e("BidParser ", "BidParser error");
		}
		return false;
	}
}
